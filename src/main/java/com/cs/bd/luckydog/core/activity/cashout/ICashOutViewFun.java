/*
 * Calls the data side makes on the view, plus onActivityResult, which CashOutActivity forwards
 * from its host.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.content.Intent;

import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

public interface ICashOutViewFun {

    void displayCash(UserInfoV2 userInfo, String price);

    void displayComplete();

    void showRecoveryTime(GoodsRecovery goodsRecovery);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
