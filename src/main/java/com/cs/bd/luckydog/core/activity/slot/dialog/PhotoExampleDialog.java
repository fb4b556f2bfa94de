/*
 * Shows one example image across the whole screen as a guide for the winner photo. Tapping the
 * image closes it, and so does touching outside, because canceled-on-touch-outside is on.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cs.bd.luckydog.core.R;

import flow.frame.activity.ActivityProxy;
import flow.frame.activity.BaseDialog;

public class PhotoExampleDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mExample;

    public PhotoExampleDialog(@NonNull ActivityProxy host) {
        super(host,R.style.FullScreenDialog);
        setCanceledOnTouchOutside(true);
        View mainView = getLayoutInflater().inflate(R.layout.dialog_photo_example,null);
        mExample = (ImageView) mainView.findViewById(R.id.iv_example);
        mExample.setOnClickListener(this);
        // Content is sized to the full display pixels so the image layout covers the screen.
        DisplayMetrics metrics = mHost.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        setContentView(mainView,params);
    }

    @Override
    public void onClick(View v) {
        if(v == mExample){
            dismiss();
        }
    }
}
