/*
 * Shows the dialog_inform layout as a light dialog without an action bar, whose exit button
 * dismisses it. Every dismissal runs the exit callback given to onExit, which returns the dialog
 * for chaining.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

import com.cs.bd.luckydog.core.R;

import flow.frame.activity.ActivityProxy;
import flow.frame.activity.BaseDialog;
import flow.frame.util.callback.Callback;
import flow.frame.util.callback.SimpleCallback;

/**
 * Tells the user that the redeem request was submitted; closing it calls the exit callback.
 */
public class InformDialog extends BaseDialog {

    private Callback<Void> mExit;

    public InformDialog(@NonNull ActivityProxy host) {
        super(host, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        setContentView(R.layout.dialog_inform);
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Hooking dismissal rather than the button click makes the exit callback run however the
        // dialog is closed, not only from the button.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SimpleCallback.call(mExit);
            }
        });
    }

    /**
     * The listener reads this field when the dialog is dismissed, so a later call replaces an
     * earlier one.
     */
    public InformDialog onExit(Callback<Void> exit) {
        mExit = exit;
        return this;
    }
}
