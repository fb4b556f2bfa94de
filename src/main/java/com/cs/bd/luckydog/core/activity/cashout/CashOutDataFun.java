/*
 * Loads the user's cash and the first goods' price for the cash-out screen, checks stock, fetches
 * the stock recovery time, and submits a redemption by first uploading a proof image and then
 * posting the redeem request. Every request goes through postBlockRetryAction from SimpleDataFun.
 * Results are either pushed to the view through getEvent(ICashOutViewFun.class) or handed to the
 * caller's callback. Because onResume reloads, the balance is fetched again each time the page
 * comes back to the front.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleDataFun;
import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.GoodsAction;
import com.cs.bd.luckydog.core.http.api.GoodsRecoveryAction;
import com.cs.bd.luckydog.core.http.api.ImgUploadAction;
import com.cs.bd.luckydog.core.http.api.RedeemActionV2;
import com.cs.bd.luckydog.core.http.api.UserStockAction;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.RedeemInfo;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.RedeemRespV2;
import com.cs.bd.luckydog.core.http.bean.UploadResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.util.DataUtil;
import flow.frame.util.ToastUtil;
import flow.frame.util.callback.Callback;
import flow.frame.util.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class CashOutDataFun extends SimpleDataFun implements ICashOutDataFun {

    public static final String TAG = "CashOutDataFun";

    /**
     * Reloads on every resume, not only on creation, so the balance and price are fetched again
     * whenever the page comes back into view.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadData();
    }

    /**
     * Requests the user's stock info and passes the user info and the first goods' price to
     * displayCash. That method returns early when either value is null or the price is empty, so
     * the screen keeps its previous state.
     */
    @Override
    public void loadData() {
        // 加载用户信息 //
        postBlockRetryAction(new UserStockAction(1), new Callback<Pair<UserInfoV2, List<Goods>>>() {
            @Override
            public void onCall(Pair<UserInfoV2, List<Goods>> userInfoV2ListPair) {
                // The price shown is taken from the first goods returned; with none, no price.
                Goods goods = DataUtil.getFirst(userInfoV2ListPair.second);
                // 展示界面数据 //
                getEvent(ICashOutViewFun.class).displayCash(userInfoV2ListPair.first, goods != null ? goods.getPrice() : null);
            }
        });
    }

    /**
     * The goods list is handed to the caller unchanged. Only an ApiException with mErr 10013 gets
     * special handling: the recovery record is fetched and, if it is not null, the view starts its
     * countdown. The error callback reports true only in that case and false for any other
     * failure.
     */
    @Override
    public void checkStock(final Callback<List<Goods>> callback) {
        // 检测库存 //
        postBlockRetryAction(new GoodsAction(1),

                new Callback<List<Goods>>() {
                    @Override
                    public void onCall(List<Goods> goods) {
                        callback.onCall(goods);
                    }
                },

                new ResultCallback<Throwable, Boolean>() {
                    @Override
                    public Boolean onCall(Throwable throwable) {
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            if (apiException.mErr == 10013) {
                                postBlockRetryAction(new GoodsRecoveryAction(), new Callback<GoodsRecovery>() {
                                    @Override
                                    public void onCall(GoodsRecovery goodsRecovery) {
                                        if (goodsRecovery != null) {
                                            getEvent(ICashOutViewFun.class).showRecoveryTime(goodsRecovery);
                                        }
                                    }
                                });
                                return true;
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Redemption runs as two chained requests. First, the first file of redeemInfo is uploaded.
     * Then the returned URL goes into RedeemParams for RedeemActionV2, and on success the view
     * shows completion. If either the upload key or the secret from the core params is empty, the
     * method logs and returns without sending any request.
     */
    @Override
    public void onRedeem(final Context context, final Goods goods, final RedeemInfo redeemInfo) {
        String apiKey = LuckyDogCore.getInstance().getParams().getApiKeyForUpload();
        String apiSecret = LuckyDogCore.getInstance().getParams().getApiSecretForUpload();

        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiSecret)) {
            LogUtils.e(TAG, "apiKey或者apiSecret为空，请检查初始化参数");
            return;
        }

        // Holds the uploaded image URLs for the redeem request. Only one upload is made, so the
        // list ends up with at most one entry.
        final List<String> imageList = new ArrayList<>();
        postBlockRetryAction(new ImgUploadAction(DataUtil.getFirst(redeemInfo.getFileList())), new Callback<UploadResp>() {
            @Override
            public void onCall(UploadResp uploadResp) {
                // A null response or an empty URL stops the flow with a failure toast, so no
                // redeem request is sent without an image.
                if (uploadResp == null || TextUtils.isEmpty(uploadResp.getUrl())) {
                    ToastUtil.show(context, R.string.luckydog_opinion_submit_fail);
                    return;
                }
                LogUtils.i(TAG, "uploadResp.getUrl() = " + uploadResp.getUrl());
                imageList.add(uploadResp.getUrl());

                // The remark CASHOUT and cost type 1 are fixed for this screen. The user info, pay
                // account and account type come from the dialog's RedeemInfo.
                RedeemParams params = new RedeemParams()
                        .setUserInfo(redeemInfo.getUserInfo())
                        .setGoodsId(goods.getId())
                        .setRemark(RedeemParams.MarkType.CASHOUT)
                        .setCostType(1)
                        .setPayAccount(redeemInfo.getPayAccount())
                        .setPayAccountType(redeemInfo.getPayAccountType())
                        .setRedeemImage(imageList);

                //提交兑换申请
                postBlockRetryAction(new RedeemActionV2(params), new Callback<RedeemRespV2>() {
                    @Override
                    public void onCall(RedeemRespV2 redeemRespV2) {
                        // displayComplete opens the completion dialog, and exiting that dialog
                        // calls loadData again to refresh the balance.
                        getEvent(ICashOutViewFun.class).displayComplete();
                    }
                });
            }
        });
    }

    /**
     * Unlike the 10013 path in checkStock, the result is passed straight to the caller, null
     * included, and the caller decides what to show.
     */
    @Override
    public void getRecovery(final Callback<GoodsRecovery> callback) {
        postBlockRetryAction(new GoodsRecoveryAction(), new Callback<GoodsRecovery>() {
            @Override
            public void onCall(GoodsRecovery goodsRecovery) {
                callback.onCall(goodsRecovery);
            }
        });
    }
}
