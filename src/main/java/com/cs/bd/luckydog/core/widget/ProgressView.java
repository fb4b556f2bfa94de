/*
 * Draws a light gray rounded track over its whole bounds, then an orange rounded fill from the
 * left edge. setProgress stores both values and triggers a redraw, and max starts at 100.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled in the share of progress to max.
 */
public class ProgressView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;
    private float mMax = 100F;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.LTGRAY);
        mProgressPaint.setColor(Color.rgb(0xFF, 0xA0, 0x00));
    }

    public void setProgress(float progress, float max) {
        mProgress = progress;
        mMax = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives both bars fully rounded ends.
        float radius = getHeight() / 2F;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mTrackPaint);
        // The share is clamped to the range 0 to 1, and a max of zero or less draws no fill. For
        // example, 30 of 120 fills a quarter of the width, and 150 of 100 fills all of it.
        float share = mMax > 0F ? Math.max(0F, Math.min(1F, mProgress / mMax)) : 0F;
        if (share > 0F) {
            canvas.drawRoundRect(0, 0, getWidth() * share, getHeight(), radius, radius, mProgressPaint);
        }
    }
}
