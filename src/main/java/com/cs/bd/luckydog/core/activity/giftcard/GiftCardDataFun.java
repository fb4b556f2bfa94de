/*
 * Data side of the gift card screen. It reloads the user's credit and the card list on every
 * resume and hands both to IGiftCardViewFun. onRedeem runs a strict chain: check the upload key
 * and secret, upload the first selected file, build redeem params from the returned URL, fetch the
 * goods list again to confirm stock, then submit the redeem and call back. Every step starts only
 * from the previous step's callback. getRecovery passes the stock recovery info straight through
 * to its caller.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleDataFun;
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
import flow.frame.util.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class GiftCardDataFun extends SimpleDataFun implements IGiftCardDataFun {

    public static final String TAG = "GiftCardDataFun";

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume keeps credit and stock current after returning from other
        // screens.
        loadData();
    }

    @Override
    public void loadData() {
        final IGiftCardViewFun viewFun = getEvent(IGiftCardViewFun.class);
        postBlockRetryAction(new UserStockAction(2), new Callback<Pair<UserInfoV2, List<Goods>>>() {
            @Override
            public void onCall(Pair<UserInfoV2, List<Goods>> userInfoV2ListPair) {
                // The pair carries the user's credit first and the goods list second; each goes to
                // its own view method.
                viewFun.refreshCredit(userInfoV2ListPair.first);
                viewFun.displayGiftCard(userInfoV2ListPair.second);
            }
        });
    }

    @Override
    public void onRedeem(final Context context, final Goods goods, final RedeemInfo redeemInfo, final Callback<Void> callback) {

        String apiKey = LuckyDogCore.getInstance().getParams().getApiKeyForUpload();
        String apiSecret = LuckyDogCore.getInstance().getParams().getApiSecretForUpload();

        // A missing key or secret stops redeeming after only a log line. The user sees no toast
        // and the callback never fires.
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiSecret)) {
            LogUtils.e(TAG, "apiKey或者apiSecret为空，请检查初始化参数");
            return;
        }

        // The list only ever holds the single URL from this upload.
        final List<String> imageList = new ArrayList<>();
        // Only the first file of the redeem info is uploaded; any others are ignored.
        postBlockRetryAction(new ImgUploadAction(DataUtil.getFirst(redeemInfo.getFileList())), new Callback<UploadResp>() {
            @Override
            public void onCall(UploadResp uploadResp) {
                // A null response or an empty URL shows the submit-fail toast and ends the flow
                // before any redeem request is sent.
                if (uploadResp != null && !TextUtils.isEmpty(uploadResp.getUrl())) {
                    LogUtils.i(TAG, "uploadResp.getUrl() = " + uploadResp.getUrl());
                    imageList.add(uploadResp.getUrl());
                    final RedeemParams params = new RedeemParams()
                            .setUserInfo(redeemInfo.getUserInfo())
                            .setGoodsId(goods.getId())
                            .setRemark(RedeemParams.MarkType.TOKEN)
                            .setCostType(2)
                            .setPayAccount(redeemInfo.getPayAccount())
                            .setPayAccountType(redeemInfo.getPayAccountType())
                            .setRedeemImage(imageList);
                    // The card's stock is checked again right before redeeming, since it may
                    // have run out after the list was loaded. A list without the card ends the
                    // flow with no toast and no callback.
                    postBlockRetryAction(new GoodsAction(2), new Callback<List<Goods>>() {
                        @Override
                        public void onCall(List<Goods> goodsList) {
                            Goods currentGoods = null;
                            // Finds the freshly fetched entry whose id matches the chosen card,
                            // stopping at the first match.
                            for (Goods item : goodsList) {
                                if (item.getId() == goods.getId()) {
                                    currentGoods = item;
                                    break;
                                }
                            }
                            if (currentGoods != null) {
                                int stock = currentGoods.getStock();
                                // Zero or negative stock shows the "unable" toast and does not
                                // call the callback, so the view shows no success dialog.
                                if (stock <= 0) {
                                    ToastUtil.show(context, R.string.luckydog_gift_card_detail_unable);
                                } else {
                                    postBlockRetryAction(new RedeemActionV2(params), new Callback<RedeemRespV2>() {
                                        @Override
                                        public void onCall(RedeemRespV2 redeemRespV2) {
                                            // The caller's callback fires only after the redeem
                                            // request returns.
                                            SimpleCallback.call(callback);
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    ToastUtil.show(context, R.string.luckydog_opinion_submit_fail);
                }
            }
        });
    }

    @Override
    public void getRecovery(final Callback<GoodsRecovery> callback) {
        postBlockRetryAction(new GoodsRecoveryAction(), new Callback<GoodsRecovery>() {
            @Override
            public void onCall(GoodsRecovery goodsRecovery) {
                // The callback is called without a null check, so callers must pass one.
                callback.onCall(goodsRecovery);
            }
        });
    }

}
