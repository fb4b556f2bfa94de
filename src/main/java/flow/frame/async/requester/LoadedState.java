/*
 * TaskRequester state that holds the result it was entered with and hands it back from load and
 * get.
 */
package flow.frame.async.requester;

import android.support.annotation.Nullable;

import flow.frame.async.Task;

/**
 * Holds the result: load() hands it back, consume(null) drops it, consume(value) replaces it.
 */
class LoadedState<T> extends TaskState<T> {

    private T mResult;

    @Override
    @SuppressWarnings("unchecked")
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        // LoadingState enters this state with moveTo(LoadedState.class, result), so params is that
        // result.
        mResult = (T) params;
    }

    @Override
    Task<Void, T> load() {
        return Task.from(mResult);
    }

    @Override
    T get() {
        return mResult;
    }

    @Override
    boolean consume(T result) {
        // Always returns true, meaning the value was taken; passing null moves the requester back
        // to IdleState.
        if (result == null) {
            moveTo(IdleState.class);
        } else {
            mResult = result;
        }
        return true;
    }
}
