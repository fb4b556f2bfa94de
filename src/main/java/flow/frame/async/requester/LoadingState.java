/*
 * TaskRequester state entered from IdleState with the task that requester.launch() started.
 * Callers of load get a task that waits on that run, and only that run's result or failure moves
 * the requester on.
 */
package flow.frame.async.requester;

import android.support.annotation.Nullable;

import flow.frame.async.CoreTask;
import flow.frame.async.Task;
import flow.frame.util.FlowLog;

/**
 * The task runs: load() hands back a task that waits for it; success moves to
 * {@link LoadedState}, failure back to {@link IdleState}.
 */
class LoadingState<T> extends TaskState<T> {

    private CoreTask<?, Void, T> mTask;

    @Override
    @SuppressWarnings("unchecked")
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        mTask = (CoreTask<?, Void, T>) params;
    }

    @Override
    Task<Void, T> load() {
        // Copied to a local so the returned task keeps waiting on this run even if the state is
        // later entered with another task.
        final CoreTask<?, Void, T> running = mTask;
        return new Task<Void, T>() {
            @Override
            public T exec(Void params) throws Exception {
                CoreTask.ResultHolder<T> holder = running.get();
                // An Exception is rethrown as it is; any other Throwable, such as an Error, is
                // wrapped in a RuntimeException because exec declares only Exception.
                if (holder.e instanceof Exception) {
                    throw (Exception) holder.e;
                } else if (holder.e != null) {
                    throw new RuntimeException(holder.e);
                }
                return holder.result;
            }
        };
    }

    @Override
    void onSuccess(CoreTask<?, Void, T> task, T result) {
        // Identity check: the base class only logs a result from an earlier run.
        if (task != mTask) {
            super.onSuccess(task, result);
            return;
        }
        moveTo(LoadedState.class, result);
    }

    @Override
    void onFailure(CoreTask<?, Void, T> task, Throwable e) {
        if (task != mTask) {
            super.onFailure(task, e);
            return;
        }
        FlowLog.d(tag, "onFailure: back to idle ", e);
        moveTo(IdleState.class);
    }
}
