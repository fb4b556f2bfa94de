/*
 * Operations the gift card view asks of its data side: reload credit and cards, redeem a card with
 * entered info and a completion callback, and fetch stock recovery info.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.content.Context;

import com.cs.bd.luckydog.core.activity.base.IDataFun;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.RedeemInfo;

import flow.frame.util.callback.Callback;

interface IGiftCardDataFun extends IDataFun{

    void loadData();
    void onRedeem(Context context, Goods goods, RedeemInfo redeemInfo, Callback<Void> callback);
    void getRecovery(Callback<GoodsRecovery> callback);

}
