/*
 * Centers its text and, on each refresh, shows the luckydog_credit string with the user's points
 * grouped by the default locale. For example, 12345 shows as "12,345" in an English locale.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

import java.text.NumberFormat;

/**
 * Shows the user's points.
 */
public class CreditBar extends LuckyFontTextView {

    public CreditBar(Context context) {
        this(context, null);
    }

    public CreditBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void refresh(UserInfoV2 userInfo) {
        setText(getResources().getString(R.string.luckydog_credit, NumberFormat.getNumberInstance().format(userInfo.getPoint())));
    }
}
