/*
 * Android logging helpers. v, d, w and e join their varargs parts into one message through
 * StringBuilder.append, so a null part prints as "null", and send it with Log.println at the
 * matching priority and tag.
 */
package flow.frame.util;

import android.util.Log;

/**
 * Logs the given parts joined into one message. A Throwable part is logged as the throwable of
 * the entry, with its stack trace.
 */
public final class FlowLog {
    public static final String TAG = "FlowLog";

    private FlowLog() {
    }

    public static void v(String tag, Object... parts) {
        log(Log.VERBOSE, tag, parts);
    }

    public static void d(String tag, Object... parts) {
        log(Log.DEBUG, tag, parts);
    }

    public static void w(String tag, Object... parts) {
        log(Log.WARN, tag, parts);
    }

    public static void e(String tag, Object... parts) {
        log(Log.ERROR, tag, parts);
    }

    public static void e(Throwable e) {
        log(Log.ERROR, TAG, e);
    }

    private static void log(int priority, String tag, Object... parts) {
        StringBuilder msg = new StringBuilder();
        Throwable throwable = null;
        if (parts != null) {
            for (Object part : parts) {
                // Only the first Throwable is held for its stack trace; any later Throwable is
                // appended as text like the other parts.
                if (part instanceof Throwable && throwable == null) {
                    throwable = (Throwable) part;
                } else {
                    msg.append(part);
                }
            }
        }
        if (throwable != null) {
            // The trace goes on a new line after the joined text. For example, d("T", "n=", 3, ex)
            // logs "n=3" followed by ex's trace.
            msg.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag, msg.toString());
    }
}
