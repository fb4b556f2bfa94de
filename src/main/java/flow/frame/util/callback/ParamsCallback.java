/*
 * Generic callback that takes two values, of types A and B.
 */
package flow.frame.util.callback;

/**
 * 双参数回调
 */
public interface ParamsCallback<A, B> {
    void onCall(A a, B b);
}
