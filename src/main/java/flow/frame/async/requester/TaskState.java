package flow.frame.async.requester;

import flow.frame.async.CoreTask;
import flow.frame.async.Task;
import flow.frame.util.FlowLog;
import flow.frame.util.StateCtrl;

/**
 * A state of {@link TaskRequester}. Results and failures reach only the loading state; the
 * others drop them.
 */
abstract class TaskState<T> extends StateCtrl.State {

    TaskRequester<T> requester;

    /**
     * The state's own name, which TaskRequester prefixes with its own tag.
     */
    String tag = getClass().getSimpleName();

    abstract Task<Void, T> load();

    T get() {
        return null;
    }

    boolean consume(T result) {
        return false;
    }

    void onSuccess(CoreTask<?, Void, T> task, T result) {
        FlowLog.d(tag, "onSuccess: dropped, not loading: ", result);
    }

    void onFailure(CoreTask<?, Void, T> task, Throwable e) {
        FlowLog.d(tag, "onFailure: dropped, not loading: ", e);
    }
}
