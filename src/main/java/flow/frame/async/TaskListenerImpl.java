/*
 * A CoreTask.TaskListener whose four callbacks do nothing; IndicatorListener extends it and
 * overrides only onStart and onDone.
 */
package flow.frame.async;

import android.support.annotation.Nullable;

/**
 * Empty {@link CoreTask.TaskListener}; override what is needed.
 */
public class TaskListenerImpl<Result> implements CoreTask.TaskListener<Result> {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Result result) {
    }

    /**
     * The failure may be null.
     */
    @Override
    public void onFailure(@Nullable Throwable e) {
    }

    @Override
    public void onDone() {
    }
}
