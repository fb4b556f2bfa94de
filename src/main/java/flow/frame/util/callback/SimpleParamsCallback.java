package flow.frame.util.callback;

/**
 * Calls a {@link ParamsCallback} only when it is not null.
 */
public final class SimpleParamsCallback {

    private SimpleParamsCallback() {
    }

    public static <A, B> void call(ParamsCallback<A, B> callback, A a, B b) {
        if (callback != null) {
            callback.onCall(a, b);
        }
    }
}
