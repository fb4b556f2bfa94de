/*
 * Generic callback that takes one value of type T.
 */
package flow.frame.util.callback;

/**
 * 单参数回调
 */
public interface Callback<T> {
    void onCall(T data);
}
