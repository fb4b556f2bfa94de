/*
 * Adapts Android's AsyncTask into a chainable task whose subclass supplies only doInBack. The
 * background step wraps either the result or any thrown Throwable in a ResultHolder. Back on the
 * main thread, onPostExecute or onCancelled turns that holder into onSuccess or onFailure,
 * followed by onDone, all fanned out through one MultiTaskListener. onDone then clears that
 * listener list, so callbacks fire for a single run. auto and automatic bind listeners, and
 * optionally cancellation, to a page lifecycle, and exec uses the configured Executor or falls
 * back to AsyncTask's default.
 */
package flow.frame.async;

import android.arch.lifecycle.LifecycleOwner;
import android.os.AsyncTask;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import flow.frame.activity.ClearLifeCycle;
import flow.frame.activity.ILifeCycle;
import flow.frame.util.FlowLog;
import flow.frame.util.callback.Callback;

import java.util.concurrent.Executor;

/**
 * @param <Param>    AsyncTask Param 类
 * @param <Progress> AsyncTask Progress 类
 * @param <Result>   AsyncTask Result 类
 */
public abstract class CoreTask<Param, Progress, Result> extends AsyncTask<Param, Progress, CoreTask.ResultHolder<Result>> implements ProgressTask.ICtrl<Progress>, Cancelable {
    public static final String TAG = CoreTask.class.getSimpleName();

    private final MultiTaskListener<Progress, Result> multiListener = new MultiTaskListener<>();

    /**
     * Volatile because it is written on the main thread after the run, while getResult and
     * getException may read it from any thread. It stays null until the task finishes or is
     * cancelled.
     */
    protected volatile ResultHolder<Result> resultHolder;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    @Override
    protected ResultHolder<Result> doInBackground(Param... params) {
        // Only the first argument is passed on. A null or empty array gives a null param.
        final Param param = (params != null && params.length >= 1) ? params[0] : null;
        ResultHolder<Result> holder;
        try {
            Result result = doInBack(param);
            holder = new ResultHolder<>(result, null);
        } catch (Throwable e) {
            FlowLog.e(e);
            holder = new ResultHolder<>(null, e);
        }

        return holder;
    }

    protected abstract Result doInBack(Param params) throws Throwable;

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);

        Progress value = values != null && values.length > 0 ? values[0] : null;
        multiListener.onUpdateProgress(value);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        // After cancel, AsyncTask calls onCancelled instead of onPostExecute. A cancelled run
        // therefore still ends with onFailure carrying a CancelException, and then onDone.
        resultHolder = new ResultHolder<>(null, new CancelException());
        onFailure(resultHolder.e);
        onDone();
    }

    @Override
    protected void onPostExecute(ResultHolder<Result> holder) {
        super.onPostExecute(holder);

        resultHolder=holder;
        // A null e means success, even when doInBack returned null.
        if (resultHolder.e == null) {
            onSuccess(resultHolder.result);
        } else {
            onFailure(resultHolder.e);
        }

        onDone();
    }

    protected void onStart() {
        multiListener.onStart();
    }

    protected void onSuccess(Result result) {
        multiListener.onSuccess(result);
    }

    protected void onFailure(Throwable e) {
        multiListener.onFailure(e);
    }

    protected void onDone() {
        multiListener.onDone();
        // Listeners are dropped after onDone, so a listener added later never hears from this run.
        clear();
    }

    @Override
    public void cancel() {
        // Passing false lets a doInBack that is already running finish without a thread interrupt.
        // Its result is then not delivered, and onCancelled runs instead.
        cancel(false);
    }

    @Override
    public void publish(Progress progress) {
        publishProgress(progress);
    }

    public CoreTask<Param, Progress, Result> add(TaskListener<Result> listener) {
        multiListener.add(listener);
        return this;
    }

    public boolean contains(TaskListener<Result> listener) {
        return multiListener.contains(listener);
    }

    public boolean remove(TaskListener<Result> listener) {
        return multiListener.remove(listener);
    }

    public CoreTask<Param, Progress, Result> indicator(@Nullable Indicator indicator) {
        if (indicator != null) {
            if (indicator instanceof CancelableCtrl) {
                ((CancelableCtrl) indicator).set(this);
            }

            add(new IndicatorListener<>(indicator));
        }

        return this;
    }

    public CoreTask<Param, Progress, Result> doOnStart(Callback<Void> callback) {
        multiListener.doOnStart(callback);

        return this;
    }

    public CoreTask<Param, Progress, Result> doOnProgress(Callback<Progress> callback) {
        multiListener.doOnProgress(callback);

        return this;
    }

    public CoreTask<Param, Progress, Result> doOnFailure(Callback<Throwable> callback) {
        multiListener.doOnFailure(callback);

        return this;
    }

    public CoreTask<Param, Progress, Result> doOnSuccess(Callback<Result> callback) {
        multiListener.doOnSuccess(callback);

        return this;
    }

    public CoreTask<Param, Progress, Result> doOnDone(Callback<Void> callback) {
        multiListener.doOnDone(callback);

        return this;
    }

    public void clear() {
        multiListener.clear();
    }

    private ClearLifeCycle mLifeCycle;

    private ClearLifeCycle getLifeCycle() {
        // Created lazily and reused, so repeated auto or automatic calls with autoCancel register
        // the same object, which cancels this task.
        if (mLifeCycle != null) {
            return mLifeCycle;
        }

        mLifeCycle = new ClearLifeCycle() {
            @Override
            public void onClear() {
                CoreTask.this.cancel();
            }
        };

        return mLifeCycle;
    }

    /**
     * Returns a listener that is already added to this task. When the owner clears, that listener
     * drops its callbacks and detaches itself; with autoCancel, the same event also cancels the
     * task.
     */
    public AutoTaskListener<Param, Progress, Result> auto(ILifeCycle owner, boolean autoCancel) {
        if (autoCancel) {
            owner.register(getLifeCycle());
        }

        AutoTaskListener<Param, Progress, Result> c = new AutoTaskListener<>(owner, this);
        add(c);
        return c;
    }

    public AutoTaskListener<Param, Progress, Result> automatic(LifecycleOwner owner, boolean autoCancel) {
        if (autoCancel) {
            owner.getLifecycle().addObserver(getLifeCycle().asObserver());
        }

        AutoTaskListener<Param, Progress, Result> c = new AutoTaskListener<>(owner, this);
        add(c);
        return c;
    }

    public Result getResult() {
        return resultHolder != null ? resultHolder.result : null;
    }

    public Throwable getException() {
        return resultHolder != null ? resultHolder.e : null;
    }

    private Executor executor;

    public CoreTask<Param, Progress, Result> setExecutor(Executor executor) {
        this.executor = executor;

        return this;
    }

    /**
     * AsyncTask allows only one execution per instance, so a second exec throws
     * IllegalStateException.
     */
    public void exec(Param... params) {
        if (executor != null) {
            executeOnExecutor(executor, params);
        } else {
            execute(params);
        }
    }

    public interface OnTaskProgressListener<Progress, Result> extends TaskListener<Result> {

        void onUpdateProgress(Progress i);
    }

    @MainThread
    public interface TaskListener<Result> {
        void onStart();

        void onSuccess(Result result);

        void onFailure(@Nullable Throwable e);

        void onDone();
    }

    /**
     * Built only inside this class: either with a result and a null e, or with a null result and
     * an exception.
     */
    public static class ResultHolder<Result> {
        public final Result result;
        public final Throwable e;

        private ResultHolder(Result result, Throwable e) {
            this.result = result;
            this.e = e;
        }
    }
}
