/*
 * Fans a task's events out to an ordered list of TaskListeners and builds single-event listeners
 * from plain Callbacks. add ignores null, and each dispatch walks the list in insertion order.
 * Progress goes only to listeners that also implement OnTaskProgressListener, and clear empties
 * the list. CoreTask owns one instance and AutoTaskListener extends this class, so one
 * MultiTaskListener can sit as a listener inside another.
 */
package flow.frame.async;

import android.support.annotation.Nullable;

import flow.frame.util.DataUtil;
import flow.frame.util.callback.Callback;
import flow.frame.util.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class MultiTaskListener<Progress, Result> implements CoreTask.OnTaskProgressListener<Progress, Result> {

    /**
     * Duplicates are allowed: a listener added twice is called twice, and remove takes out only
     * its first occurrence.
     */
    private final List<CoreTask.TaskListener<Result>> listeners = new ArrayList<>();

    public MultiTaskListener<Progress, Result> add(@Nullable CoreTask.TaskListener<Result> listener) {
        if (listener != null) {
            listeners.add(listener);
        }

        return this;
    }

    public boolean contains(@Nullable CoreTask.TaskListener<Result> listener) {
        return listener != null && listeners.contains(listener);
    }

    public boolean remove(@Nullable CoreTask.TaskListener<Result> listener) {
        // Returns false for null or for a listener that is not in the list.
        return listener != null && !DataUtil.isEmpty(listeners) && listeners.remove(listener);
    }

    @Override
    public void onStart() {
        // The index loop re-reads size on each pass, so a listener that removes itself or adds
        // another during dispatch does not cause the ConcurrentModificationException an iterator
        // would throw.
        for (int i = 0; i < listeners.size(); i++) {
            CoreTask.TaskListener<Result> onTaskListener = DataUtil.get(listeners, i);
            if (onTaskListener != null) {
                onTaskListener.onStart();
            }
        }
    }

    @Override
    public void onUpdateProgress(Progress value) {
        for (int i = 0; i < listeners.size(); i++) {
            CoreTask.TaskListener<Result> onTaskListener = DataUtil.get(listeners, i);
            // The instanceof test also filters out nulls, so listeners without progress support
            // are skipped silently.
            if (onTaskListener instanceof CoreTask.OnTaskProgressListener) {
                CoreTask.OnTaskProgressListener<Progress, Result> progressListener =
                        (CoreTask.OnTaskProgressListener<Progress, Result>) onTaskListener;
                progressListener.onUpdateProgress(value);
            }
        }
    }

    @Override
    public void onSuccess(Result result) {
        // Every listener receives the same result object in list order, and an exception from one
        // stops delivery to the listeners after it.
        for (int i = 0; i < listeners.size(); i++) {
            CoreTask.TaskListener<Result> onTaskListener = DataUtil.get(listeners, i);
            if (onTaskListener != null) {
                onTaskListener.onSuccess(result);
            }
        }
    }

    @Override
    public void onFailure(@Nullable Throwable e) {
        for (int i = 0; i < listeners.size(); i++) {
            CoreTask.TaskListener<Result> onTaskListener = DataUtil.get(listeners, i);
            if (onTaskListener != null) {
                onTaskListener.onFailure(e);
            }
        }
    }

    @Override
    public void onDone() {
        for (int i = 0; i < listeners.size(); i++) {
            CoreTask.TaskListener<Result> onTaskListener = DataUtil.get(listeners, i);
            if (onTaskListener != null) {
                onTaskListener.onDone();
            }
        }
    }

    public void clear() {
        // Empties the list only; the listeners themselves are not notified.
        listeners.clear();
    }

    public MultiTaskListener<Progress, Result> doOnStart(final Callback<Void> callback) {
        // Each doOn* method wraps its callback in a listener that overrides a single event and
        // calls super before the callback, then adds that listener. The return value is this same
        // object, for chaining.
        return add(new TaskListenerImpl<Result>() {
            @Override
            public void onStart() {
                super.onStart();
                SimpleCallback.call(callback);
            }
        });
    }

    public MultiTaskListener<Progress, Result> doOnProgress(final Callback<Progress> callback) {
        // Progress only reaches listeners that implement OnTaskProgressListener, which is why this
        // wrapper uses a different base class from the other doOn* methods.
        return add(new TaskProgressListenerImpl<Progress, Result>() {
            @Override
            public void onUpdateProgress(Progress progress) {
                super.onUpdateProgress(progress);
                SimpleCallback.call(callback, progress);
            }
        });
    }

    public MultiTaskListener<Progress, Result> doOnFailure(final Callback<Throwable> callback) {
        return add(new TaskListenerImpl<Result>() {
            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                SimpleCallback.call(callback, t);
            }
        });
    }

    public MultiTaskListener<Progress, Result> doOnSuccess(final Callback<Result> callback) {
        return add(new TaskListenerImpl<Result>() {
            @Override
            public void onSuccess(Result result) {
                super.onSuccess(result);
                SimpleCallback.call(callback, result);
            }
        });
    }

    public MultiTaskListener<Progress, Result> doOnDone(final Callback<Void> callback) {
        return add(new TaskListenerImpl<Result>() {
            @Override
            public void onDone() {
                super.onDone();
                SimpleCallback.call(callback);
            }
        });
    }
}
