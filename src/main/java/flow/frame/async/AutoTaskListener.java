/*
 * Wraps a CoreTask with a listener that lasts only as long as a page lifecycle. It is itself a
 * MultiTaskListener added to the task, so the task fans events out to it and it fans them out to
 * its own callbacks. When the owner's lifecycle clears, the inner ClearLifeCycle calls clear,
 * which drops those callbacks and removes this listener from the task. The add and doOn* overrides
 * only narrow the return type, so chained calls keep access to exec and indicator.
 */
package flow.frame.async;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.Nullable;

import flow.frame.activity.ClearLifeCycle;
import flow.frame.activity.ILifeCycle;
import flow.frame.util.callback.Callback;

/**
 * 生命周期监听器，当页面生命周期结束，自动调用回收方法
 */
public class AutoTaskListener<Param, Progress, Result> extends MultiTaskListener<Progress, Result> {
    /**
     * Kept as a field so that one object stays registered with the owner for the life of this
     * listener.
     */
    private final ClearLifeCycle mLifeCycle = new ClearLifeCycle() {
        @Override
        public void onClear() {
            AutoTaskListener.this.clear();
        }
    };

    private final CoreTask<Param, Progress, Result> task;

    public AutoTaskListener(LifecycleOwner owner, CoreTask<Param, Progress, Result> task) {
        this.task = task;
        owner.getLifecycle().addObserver(mLifeCycle.asObserver());
    }

    public AutoTaskListener(ILifeCycle owner, CoreTask<Param, Progress, Result> task) {
        this.task = task;
        owner.register(mLifeCycle);
    }

    public void detach() {
        task.remove(this);
    }

    @Override
    public void clear() {
        // Empties its own callbacks first and then detaches. Detaching alone would leave the
        // callbacks reachable through this object.
        super.clear();
        detach();
    }

    public void exec(@Nullable Param... params) {
        // CoreTask.doInBackground uses only the first element of params and ignores the rest.
        task.exec(params);
    }

    @Override
    public AutoTaskListener<Param, Progress, Result> add(@Nullable CoreTask.TaskListener<Result> listener) {
        super.add(listener);
        return this;
    }

    @Override
    public AutoTaskListener<Param, Progress, Result> doOnStart(Callback<Void> callback) {
        super.doOnStart(callback);
        return this;
    }

    @Override
    public AutoTaskListener<Param, Progress, Result> doOnProgress(Callback<Progress> callback) {
        super.doOnProgress(callback);
        return this;
    }

    @Override
    public AutoTaskListener<Param, Progress, Result> doOnFailure(Callback<Throwable> callback) {
        super.doOnFailure(callback);
        return this;
    }

    @Override
    public AutoTaskListener<Param, Progress, Result> doOnSuccess(Callback<Result> callback) {
        super.doOnSuccess(callback);
        return this;
    }

    @Override
    public AutoTaskListener<Param, Progress, Result> doOnDone(Callback<Void> callback) {
        super.doOnDone(callback);
        return this;
    }

    public AutoTaskListener<Param, Progress, Result> indicator(@Nullable Indicator indicator) {

        // A null indicator is ignored. A CancelableCtrl indicator also receives the task, so that
        // it can cancel it.
        if (indicator != null) {
            if (indicator instanceof CancelableCtrl) {
                ((CancelableCtrl) indicator).set(task);
            }

            add(new IndicatorListener<>(indicator));
        }
        return this;
    }
}
