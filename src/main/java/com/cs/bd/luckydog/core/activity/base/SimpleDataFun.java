package com.cs.bd.luckydog.core.activity.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.activity.Fun;
import flow.frame.async.CancelException;
import flow.frame.async.Indicator;
import flow.frame.async.Task;
import flow.frame.async.TaskListenerImpl;
import flow.frame.util.callback.Callback;
import flow.frame.util.callback.ResultCallback;

/**
 * The fun that loads a screen's data: each action runs off the main thread behind a blocking
 * indicator, and a failure offers a retry.
 */
public class SimpleDataFun extends Fun implements IDataFun {

    public static final String TAG = "SimpleDataFun";

    protected <T> void postBlockRetryAction(Task<Void, T> action, Callback<T> callback) {
        postBlockRetryAction(action, callback, null);
    }

    /**
     * Runs the action and hands its result to the callback. On a failure the retry is offered,
     * unless onError returns true for it. The action is cancelled when the screen ends.
     */
    protected <T> void postBlockRetryAction(final Task<Void, T> action, final Callback<T> callback,
                                            final ResultCallback<Throwable, Boolean> onError) {
        action.async().auto(getHost(), true).indicator(newIndicator()).add(new TaskListenerImpl<T>() {
            @Override
            public void onSuccess(T result) {
                super.onSuccess(result);
                callback.onCall(result);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                LogUtils.e(TAG, "postBlockRetryAction: " + e);
                if (e instanceof CancelException || (onError != null && Boolean.TRUE.equals(onError.onCall(e)))) {
                    return;
                }
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.luckydog_load_fail)
                        .setPositiveButton(R.string.luckydog_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                postBlockRetryAction(action, callback, onError);
                            }
                        })
                        .setNegativeButton(R.string.luckydog_cancel, null)
                        .show();
            }
        }).exec();
    }

    private Indicator newIndicator() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResContext().getString(R.string.luckydog_loading));
        dialog.setCancelable(false);
        return new Indicator() {
            @Override
            public void show() {
                dialog.show();
            }

            @Override
            public void dismiss() {
                dialog.dismiss();
            }
        };
    }
}
