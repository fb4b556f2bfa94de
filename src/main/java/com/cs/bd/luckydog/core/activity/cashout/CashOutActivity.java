/*
 * Hosts the cash-out page as a FunProxy built from two parts, CashOutDataFun for the requests and
 * CashOutView for the screen, which reach each other through getEvent by interface.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import flow.frame.activity.Fun;
import flow.frame.activity.FunProxy;

import java.util.ArrayList;
import java.util.List;

public class CashOutActivity extends FunProxy {

    public static final String TAG = "CashOutActivity";

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the page can be started from any Context, including one that
     * is not an Activity.
     */
    public static void startActivity(Context context) {
        Intent intent = newIntent(context, CashOutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    @Override
    @Nullable
    protected List<Fun> onCreateFun(@NonNull Activity hostActivity, @NonNull Context resContext) {
        List<Fun> funs = new ArrayList<>();
        funs.add(new CashOutDataFun());
        funs.add(new CashOutView());
        return funs;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the view part, which hands them to its redeem dialog only while
        // that dialog is open.
        getEvent(ICashOutViewFun.class).onActivityResult(requestCode, resultCode,data);
    }
}
