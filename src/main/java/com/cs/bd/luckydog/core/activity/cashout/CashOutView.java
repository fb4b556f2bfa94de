/*
 * Builds the cash-out screen: a progress bar of balance against price, a countdown button and a
 * tips line. It drives the data part through getEvent(ICashOutDataFun.class). When displayCash
 * reports enough cash, or when the button is tapped, it checks stock. If the first goods has
 * stock, the button is enabled and a tap opens RedeemDialog. Without stock, a recovery countdown
 * keeps the button disabled until it ends. mPrice is set in refreshLayout and mRedeemDialog in
 * showRedeemDialog, and both are read by later callbacks.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleView;
import com.cs.bd.luckydog.core.activity.slot.dialog.InformDialog;
import com.cs.bd.luckydog.core.activity.slot.dialog.RedeemDialog;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.RedeemInfo;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.widget.CountDownTextView;
import com.cs.bd.luckydog.core.widget.ProgressView;
import com.cs.bd.luckydog.core.widget.TopBar;

import flow.frame.util.DataUtil;
import flow.frame.util.callback.Callback;

import java.util.List;

public class CashOutView extends SimpleView implements ICashOutViewFun, View.OnClickListener {

    public static final String TAG = "CashOutView";

    private ProgressView mProgress;
    private TextView mProgressText;
    private CountDownTextView mBtn;
    private TextView mContent;
    /**
     * Currency plus price, such as "USD 10". It is set by refreshLayout and reused in the tips
     * text, so it stays null until displayCash has passed its checks.
     */
    private String mPrice;
    /**
     * Text shown in the tips line while the recovery countdown runs; it is read once in onCreate.
     */
    private String mUnEnough;

    /**
     * The most recently opened redeem dialog. displayComplete dismisses it and onActivityResult
     * forwards results to it.
     */
    private RedeemDialog mRedeemDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);

        mProgress = (ProgressView) findViewById(R.id.progress);
        mProgressText = (TextView) findViewById(R.id.tv_progress);

        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHost().finish();
            }
        });

        mUnEnough = getResContext().getText(R.string.luckydog_gift_card_detail_unable).toString();
        mBtn = (CountDownTextView) findViewById(R.id.iv_btn);
        mBtn.setUsingBootElapseTime();
        mBtn.setOnClickListener(this);
        // When a countdown ends, the button is re-enabled with its normal text and the ready tips.
        mBtn.setCompleteCallback(new Callback<CountDownTextView>() {
            @Override
            public void onCall(CountDownTextView view) {
                refreshNormalBtnText();
            }
        });
        // The button starts disabled and the progress at zero until displayCash reports real
        // amounts.
        mBtn.setEnabled(false);
        mProgress.setProgress(0.0F, 100.0F);
        mProgressText.setText("0.0");
        mContent = (TextView) findViewById(R.id.tv_content);

        //提现界面展示
        Statistics.uploadCashOutShow(getActivity());
    }

    private void showRedeemDialog(final Goods goods) {
        mRedeemDialog = new RedeemDialog(getHost(), "2");
        // The RedeemInfo collected by the dialog is sent, together with the goods chosen when the
        // dialog opened, to onRedeem.
        mRedeemDialog.onRedeemCallBack(new Callback<RedeemInfo>() {
            @Override
            public void onCall(RedeemInfo redeemInfo) {
                getEvent(ICashOutDataFun.class).onRedeem(getResContext(), goods, redeemInfo);
            }
        });
        mRedeemDialog.show();
    }

    @Override
    public void displayCash(UserInfoV2 userInfo, String price) {
        // A null or empty price occurs when loadData got no goods back; in that case the screen
        // stays as it was.
        if (userInfo == null || price == null || TextUtils.isEmpty(price)) {
            return;
        }

        refreshLayout(userInfo, price);
    }

    @SuppressLint("StringFormatInvalid")
    private void refreshLayout(UserInfoV2 userInfo, String price) {
        String cash = userInfo.getCash();
        String currency = userInfo.getCurrency();
        // Example: currency "USD", price "10" and cash "12.5" give mPrice "USD 10" and the label
        // "USD 12.5". Since 12.5 >= 10, stock is checked without opening the dialog. With cash
        // "4", the button stays disabled and the intro tips show the target price. Both cash and
        // price must parse with Float.parseFloat.
        mPrice = currency + " " + price;
        float cashCount = Float.parseFloat(cash);
        float maxPrice = Float.parseFloat(price);
        mProgress.setProgress(cashCount, maxPrice);
        mProgressText.setText(currency + " " + cash);

        if (cashCount >= maxPrice) {
            getGoods(false);
        } else {
            mBtn.setEnabled(false);
            setSepecialPriceColor(R.string.luckydog_cash_out_introduce, mPrice);
        }
    }

    private void setSepecialPriceColor(int id, String newPrice) {
        String tips = getResContext().getString(id, newPrice);
        SpannableStringBuilder builder = new SpannableStringBuilder(tips);
        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // Colours newPrice.length() characters, starting at the first occurrence in tips of the
        // price's first character. For example, tips "Reach USD 10 to cash out" with "USD 10"
        // gives start 6 and end 12.
        int start = tips.indexOf(newPrice.charAt(0));
        int end = start + newPrice.length();
        builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContent.setText(builder);
    }

    @Override
    public void onClick(View view) {
        // A tap checks stock again first, so the dialog opens only if the first goods still has
        // stock at that moment.
        if (view == mBtn) {
            getGoods(true);

            Statistics.uploadCashOutClick(getActivity());
        }
    }

    @Override
    public void displayComplete() {
        InformDialog askContinueDialog = new InformDialog(getHost());
        askContinueDialog.onExit(new Callback<Void>() {
            @Override
            public void onCall(Void v) {
                getEvent(ICashOutDataFun.class).loadData();
            }
        });
        askContinueDialog.show();
        // mRedeemDialog is already set here, because onRedeem is reached only from that dialog's
        // callback.
        mRedeemDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on only while the redeem dialog is showing; otherwise they are
        // dropped.
        if (mRedeemDialog != null && mRedeemDialog.isShowing()) {
            mRedeemDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * fromClick decides whether available stock also opens the dialog. When called from
     * refreshLayout, it only enables the button.
     */
    private void getGoods(final boolean fromClick) {
        getEvent(ICashOutDataFun.class).checkStock(new Callback<List<Goods>>() {
            @Override
            public void onCall(List<Goods> goods) {
                // A null or empty list and a first goods with zero stock both lead to the recovery
                // countdown instead of enabling the button.
                if (goods != null && goods.size() != 0) {
                    Goods firstGoods = DataUtil.getFirst(goods);
                    if (firstGoods.getStock() > 0) {
                        refreshNormalBtnText();
                        if (fromClick) {
                            showRedeemDialog(firstGoods);
                        }
                    } else {
                        getRecoveryTime();
                    }
                } else {
                    getRecoveryTime();
                }
            }
        });
    }

    private void getRecoveryTime() {
        getEvent(ICashOutDataFun.class).getRecovery(new Callback<GoodsRecovery>() {
            @Override
            public void onCall(GoodsRecovery goodsRecovery) {
                if (goodsRecovery != null) {
                    showRecoveryTime(goodsRecovery);
                }
            }
        });
    }

    @Override
    public void showRecoveryTime(GoodsRecovery goodsRecovery) {
        mBtn.setEnabled(false);
        mBtn.startCountDownByLength(goodsRecovery.getRecoveryTime());
        mContent.setText(mUnEnough);
    }

    /**
     * Used both when stock is available and when a countdown ends. It relies on mPrice having been
     * set by refreshLayout.
     */
    private void refreshNormalBtnText() {
        mBtn.setEnabled(true);
        mBtn.setText(R.string.luckydog_cash_out_btn);
        setSepecialPriceColor(R.string.luckydog_cash_out_tips, mPrice);
    }
}
