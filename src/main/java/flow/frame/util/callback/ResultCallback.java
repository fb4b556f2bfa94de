/*
 * Generic callback that maps a Param value to a Result.
 */
package flow.frame.util.callback;

/**
 * 带返回值的回调
 */
public interface ResultCallback<Param, Result> {
    Result onCall(Param param);
}
