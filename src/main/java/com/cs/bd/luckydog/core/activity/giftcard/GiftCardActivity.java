/*
 * A FunProxy-based screen that builds its behaviour from two Funs: a view part and a data part.
 * They reach each other through getEvent. startActivity adds FLAG_ACTIVITY_NEW_TASK so it can be
 * launched from a non-Activity context. Activity results go through the proxy first and are then
 * forwarded to the view part.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import flow.frame.activity.Fun;
import flow.frame.activity.FunProxy;

import java.util.ArrayList;
import java.util.List;

public class GiftCardActivity extends FunProxy {

    public static final String TAG = "DetailActivity";

    public GiftCardActivity() {
    }

    public static void startActivity(Context context) {
        Intent intent = newIntent(context, GiftCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    @Override
    @Nullable
    protected List<Fun> onCreateFun(@NonNull Activity activity, @NonNull Context resContext) {
        List<Fun> list = new ArrayList<>();
        // The view Fun is listed before the data Fun. The data Fun looks up IGiftCardViewFun to
        // push credit and goods into it.
        list.add(new GiftCardView());
        list.add(new GiftCardDataFun());
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the view, which passes it to the redeem dialog only while that
        // dialog is showing.
        getEvent(IGiftCardViewFun.class).onActivityResult(requestCode, resultCode, data);
    }

}
