package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import flow.frame.util.callback.Callback;
import flow.frame.util.callback.SimpleCallback;

import java.util.Locale;

/**
 * A text view that counts down: it shows the time left as H:MM:SS each second and calls the
 * complete callback when the time is up.
 */
public class CountDownTextView extends LuckyFontTextView implements Runnable {

    private static final long TICK = 1000L;

    private boolean mUsingBootElapseTime;
    private Callback<CountDownTextView> mCompleteCallback;
    /**
     * When the count down ends, on the chosen clock; 0 when not counting.
     */
    private long mEndTime;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts on the time since boot, which changes of the wall clock don't move.
     */
    public void setUsingBootElapseTime() {
        mUsingBootElapseTime = true;
    }

    public void setCompleteCallback(Callback<CountDownTextView> callback) {
        mCompleteCallback = callback;
    }

    public void startCountDownByLength(long lengthMs) {
        mEndTime = now() + lengthMs;
        removeCallbacks(this);
        run();
    }

    private long now() {
        return mUsingBootElapseTime ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }

    @Override
    public void run() {
        if (mEndTime == 0L) {
            return;
        }
        long left = mEndTime - now();
        if (left <= 0L) {
            mEndTime = 0L;
            SimpleCallback.call(mCompleteCallback, this);
            return;
        }
        long seconds = (left + TICK - 1) / TICK;
        setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        postDelayed(this, Math.min(TICK, left));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(this);
        run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this);
    }
}
