package com.cs.bd.luckydog.core.activity.slot.toast;

import android.widget.Toast;

import com.cs.bd.luckydog.core.LuckyDogCore;

/**
 * Shows a short message from anywhere, on the context that the app set up LuckyDogCore with.
 */
public class CustomToast {

    private static final CustomToast sInstance = new CustomToast();

    public static CustomToast getInstance() {
        return sInstance;
    }

    public void showToast(int resId) {
        Toast.makeText(LuckyDogCore.getInstance().getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
