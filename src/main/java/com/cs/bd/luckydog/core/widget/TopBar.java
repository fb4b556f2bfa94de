/*
 * A horizontal bar, centred vertically, that holds a single back button made of text; callers
 * react to taps through setReturnBtnClickListener.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;

/**
 * The screens' top bar with its return button.
 */
public class TopBar extends LinearLayout {

    private final TextView mReturnBtn;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp converted to pixels for the current screen, for example 24px at density 2. It is
        // used as the button's padding on every side, which also enlarges its tap area.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mReturnBtn = new TextView(context);
        mReturnBtn.setText(R.string.luckydog_back);
        mReturnBtn.setTextColor(getResources().getColor(R.color.luckydog_primary_dark, context.getTheme()));
        mReturnBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mReturnBtn.setPadding(padding, padding, padding, padding);
        addView(mReturnBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Until a listener is set, the button does nothing when tapped.
     */
    public void setReturnBtnClickListener(OnClickListener listener) {
        mReturnBtn.setOnClickListener(listener);
    }
}
