/*
 * Passes each tag and message unchanged to the matching debug, info or error level. The private
 * constructor keeps the class static-only.
 */
package com.cs.bd.luckydog.core.util;

import android.util.Log;

/**
 * The library's log lines, through android.util.Log.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
