package com.cs.bd.luckydog.core.activity.slot.toast;

import com.cs.bd.luckydog.core.LuckyDogCore;

import flow.frame.util.ToastUtil;

/**
 * Shows a short message from anywhere, on the context that the app set up LuckyDogCore with.
 */
public class CustomToast {

    private static final CustomToast sInstance = new CustomToast();

    public static CustomToast getInstance() {
        return sInstance;
    }

    public void showToast(int resId) {
        ToastUtil.show(LuckyDogCore.getInstance().getContext(), resId);
    }
}
