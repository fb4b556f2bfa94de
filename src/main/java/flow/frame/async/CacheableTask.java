package flow.frame.async;

import android.support.annotation.Nullable;

import flow.frame.util.callback.ResultCallback;

/**
 * Runs the wrapped task until cacheIf accepts an output, then returns that output from then on.
 * A null cacheIf accepts every output.
 */
public class CacheableTask<Input, Output> extends Task<Input, Output> {

    private final Task<Input, Output> mTask;
    private final ResultCallback<Output, Boolean> mCacheIf;

    private volatile boolean mCached;
    private volatile Output mCache;

    public CacheableTask(Task<Input, Output> task, @Nullable ResultCallback<Output, Boolean> cacheIf) {
        mTask = task;
        mCacheIf = cacheIf;
    }

    @Override
    public Output exec(Input input) throws Exception {
        if (mCached) {
            return mCache;
        }
        Output output = mTask.exec(input);
        if (mCacheIf == null || Boolean.TRUE.equals(mCacheIf.onCall(output))) {
            mCache = output;
            mCached = true;
        }
        return output;
    }
}
