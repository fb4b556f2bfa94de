/*
 * Stand-in for the maker's commerce utility library, which can't be had: only the member that
 * this library calls, converting with the device's display density.
 */
package com.cs.bd.commerce.util;

import android.content.res.Resources;

public final class DrawUtils {

    private DrawUtils() {
    }

    public static int dip2px(float dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }
}
