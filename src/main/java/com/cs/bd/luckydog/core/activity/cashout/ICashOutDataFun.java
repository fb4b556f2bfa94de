/*
 * Calls the view makes on the data side: loading the balance, checking stock, getting the stock
 * recovery time and submitting a redemption, with results returned through callbacks or pushed
 * back to the view.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.content.Context;

import com.cs.bd.luckydog.core.activity.base.IDataFun;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.RedeemInfo;

import flow.frame.util.callback.Callback;

import java.util.List;

interface ICashOutDataFun extends IDataFun {

    void loadData();

    void checkStock(Callback<List<Goods>> callback);

    void getRecovery(Callback<GoodsRecovery> callback);

    void onRedeem(Context context, Goods goods, RedeemInfo redeemInfo);
}
