package flow.frame.async.requester;

import flow.frame.async.Task;
import flow.frame.util.FlowLog;

/**
 * Nothing loaded: load() launches the task and waits for it in {@link LoadingState}.
 */
class IdleState<T> extends TaskState<T> {

    @Override
    Task<Void, T> load() {
        FlowLog.d(tag, "load: launch");
        moveTo(LoadingState.class, requester.launch());
        return requester.load();
    }
}
