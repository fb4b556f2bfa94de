package flow.frame.util.callback;

/**
 * Calls a {@link Callback} only when it is not null.
 */
public final class SimpleCallback {

    private SimpleCallback() {
    }

    public static void call(Callback<Void> callback) {
        call(callback, null);
    }

    public static <T> void call(Callback<T> callback, T data) {
        if (callback != null) {
            callback.onCall(data);
        }
    }
}
