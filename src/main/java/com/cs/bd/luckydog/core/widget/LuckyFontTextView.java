package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the screens' buttons and figures.
 */
public class LuckyFontTextView extends TextView {

    public LuckyFontTextView(Context context) {
        super(context);
    }

    public LuckyFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
