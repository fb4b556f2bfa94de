/*
 * View side of the gift card screen: a credit bar above a two-column grid of cards. Tapping a card
 * opens a detail dialog, first fetching the stock recovery time if the card is sold out. Redeeming
 * from that dialog opens RedeemDialog, whose info goes to the data Fun's onRedeem. On success, an
 * InformDialog closes the redeem dialog, and exiting it reloads data and closes the detail dialog.
 * The dialogs are stored in fields because later steps dismiss earlier ones, so these calls must
 * happen in that order.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleView;
import com.cs.bd.luckydog.core.activity.slot.dialog.GiftCardDetailDialog;
import com.cs.bd.luckydog.core.activity.slot.dialog.InformDialog;
import com.cs.bd.luckydog.core.activity.slot.dialog.RedeemDialog;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.RedeemInfo;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.widget.CreditBar;
import com.cs.bd.luckydog.core.widget.RecycleViewDivider;
import com.cs.bd.luckydog.core.widget.TopBar;

import flow.frame.adapter.CoreRecyclerAdapter;
import flow.frame.util.callback.Callback;

import java.util.List;

public class GiftCardView extends SimpleView implements IGiftCardViewFun{

    public static final String TAG = "GiftCardView";
    private CreditBar mCreditBar;
    private GiftCardAdapter mGiftCardAdapter;
    private RedeemDialog mRedeemDialog;
    private GiftCardDetailDialog mDetailDialog;
    /**
     * Point total from the last refreshCredit call; it is 0 until data first loads and is handed
     * to each detail dialog.
     */
    private int mTotalToken;
    /**
     * Set only when a sold-out card's recovery info arrives and is never cleared. Later dialogs,
     * including those for in-stock cards, receive the last value.
     */
    private long mRecoveryTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card);

        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mCreditBar = (CreditBar) findViewById(R.id.creditBar);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_gift_card);
        GridLayoutManager layoutManager = new GridLayoutManager(getResContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // Dividers are added in both orientations so grid cells are separated horizontally and
        // vertically.
        recyclerView.addItemDecoration(new RecycleViewDivider(getResContext(), LinearLayoutManager.HORIZONTAL, R.drawable.divide_shape));//设置分割线
        recyclerView.addItemDecoration(new RecycleViewDivider(getResContext(), LinearLayoutManager.VERTICAL, R.drawable.divide_shape));//设置分割线
        recyclerView.setHasFixedSize(true);
        mGiftCardAdapter = new GiftCardAdapter(getResContext());
        mGiftCardAdapter.setOnItemClickListener(new CoreRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View v, int adapterPosition) {
                final Goods card = mGiftCardAdapter.getItem(adapterPosition);
                // Statistics use 1-based positions: adapter position 0 is reported as "1".
                final String position = String.valueOf(adapterPosition + 1);
                // 没库存时，获取库存恢复时间，显示库存倒计时；
                if (card.getStock() <= 0) {
                    getEvent(IGiftCardDataFun.class).getRecovery(new Callback<GoodsRecovery>() {
                        @Override
                        public void onCall(GoodsRecovery goodsRecovery) {
                            // A null recovery result keeps the previous mRecoveryTime, but the
                            // dialog still opens.
                            if (goodsRecovery != null) {
                                mRecoveryTime = goodsRecovery.getRecoveryTime();
                            }
                            showDetailDialog(card, position);
                        }
                    });
                } else {
                    showDetailDialog(card, position);
                }
            }
        });
        recyclerView.setAdapter(mGiftCardAdapter);
        Statistics.uploadRedeemShow(getActivity());
    }

    @Override
    public void displayGiftCard(List<Goods> list) {
        mGiftCardAdapter.display(list);
        mGiftCardAdapter.notifyDataSetChanged();
        // Sends one show event per card, numbered 1 to n, in list order.
        for (int i = 0; i < list.size(); i++) {
            Statistics.uploadGiftCardShow(getActivity(), String.valueOf(i + 1));
        }
    }

    @Override
    public void refreshCredit(UserInfoV2 userInfo) {
        // Null user info leaves both the credit bar and mTotalToken unchanged.
        if (userInfo != null) {
            mTotalToken = userInfo.getPoint();
            mCreditBar.refresh(userInfo);
        }
    }

    private void showDetailDialog(final Goods goods, String position) {
        // The dialog receives the current token total and recovery time as they stand when it
        // opens.
        mDetailDialog = new GiftCardDetailDialog(getHost(), goods, position, mTotalToken, mRecoveryTime);
        mDetailDialog.setRedeemCallback(new Callback<Void>() {
            @Override
            public void onCall(Void aVoid) {
                showRedeemDialog(goods);
            }
        });
        mDetailDialog.setOkCallback(new Callback<Void>() {
            @Override
            public void onCall(Void aVoid) {
                // Reloads only once some recovery time has been recorded, so a card's restored
                // stock can be fetched.
                if (mRecoveryTime != 0) {
                    getEvent(IGiftCardDataFun.class).loadData();
                }
            }
        });
        mDetailDialog.show();
        Statistics.uploadGiftCardClick(getActivity(), position);
    }

    private void showRedeemDialog(final Goods goods) {
        mRedeemDialog = new RedeemDialog(getHost(), "1");
        mRedeemDialog.onRedeemCallBack(new Callback<RedeemInfo>() {
            @Override
            public void onCall(RedeemInfo redeemInfo) {
                // The data side calls back only after a successful redeem, so the inform dialog
                // appears only then.
                getEvent(IGiftCardDataFun.class).onRedeem(getResContext(), goods, redeemInfo, new Callback<Void>() {
                    @Override
                    public void onCall(Void aVoid) {
                        // 兑换成功后创建InformDialog提示
                        showInformDialog();
                    }
                });
            }
        });
        mRedeemDialog.show();
    }

    private void showInformDialog() {
        // Depends on mDetailDialog and mRedeemDialog, which the earlier steps of this flow have
        // set.
        InformDialog dialog = new InformDialog(getHost());
        dialog.onExit(new Callback<Void>() {
            @Override
            public void onCall(Void aVoid) {
                getEvent(IGiftCardDataFun.class).loadData();
                mDetailDialog.dismiss();
            }
        });
        mDetailDialog.setCurBack(true);
        dialog.show();
        // The redeem dialog closes as soon as the inform dialog shows; the detail dialog stays
        // open until the inform dialog exits.
        mRedeemDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are dropped when no redeem dialog is showing.
        if (mRedeemDialog != null && mRedeemDialog.isShowing()) {
            mRedeemDialog.onActivityResult(requestCode, resultCode, intent);
        }
    }

}
