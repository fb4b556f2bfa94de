/*
 * Shows a full-screen detail page for one gift card, filling in its title, description, stock,
 * cash price and token cost. It then shows either a redeem button or a tips area, depending on the
 * stock and the user's token balance. When stock is out, the ok button counts down the recovery
 * time and switches back to its normal text when the countdown ends. Taps go to callbacks the
 * caller sets through chained setters. The back key is swallowed only while setCurBack has set the
 * flag and redeem has not been tapped since.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.widget.CountDownTextView;
import com.cs.bd.luckydog.core.widget.LuckyFontTextView;

import flow.frame.activity.ActivityProxy;
import flow.frame.activity.BaseDialog;
import flow.frame.util.callback.Callback;
import flow.frame.util.callback.SimpleCallback;

import java.text.NumberFormat;

public class GiftCardDetailDialog extends BaseDialog implements View.OnClickListener {
    private TextView mTips;
    private String mLeft;
    private String mPosition;
    private int mNumber;
    private int mToken;
    private int mPointPrice;
    private long mRecoveryTime;

    private LinearLayout mTipsContainer;
    private Callback<Void> mRedeemCallback;
    private LuckyFontTextView mTvBtn;
    private CountDownTextView mBtnOk;
    private Callback<Void> mOkCallback;

    private String mEnough;
    private String mRemind;
    private boolean mIsCurBack = false;
    /**
     * The token price, shown and checked, when the goods carry a point price of 0.
     */
    public static final int GIFT_CARD_TOKEN_LIMIT = 6500000;

    /**
     * initData must run before initView, and mToken and mRecoveryTime must be set first, because
     * initView and initViewVisibility read the strings and the balance.
     */
    public GiftCardDetailDialog(@NonNull ActivityProxy host, Goods goods, String position, int totalToken, long recoveryTime) {
        super(host, R.style.FullScreenDialog);
        setCanceledOnTouchOutside(false);
        View mainView = getLayoutInflater().inflate(R.layout.activity_gift_card_detail, null);
        mPosition = position;
        mToken = totalToken;
        mRecoveryTime = recoveryTime;
        initData();
        initView(mainView, goods);
        handleKeycodeBack();
        // Sizes the content to the full display width and height in pixels so the dialog fills the
        // screen.
        DisplayMetrics metrics = mHost.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        setContentView(mainView, params);
        Statistics.uploadGiftCardDeatilShow(host.getResContext(), position);
    }

    private void handleKeycodeBack() {
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key, so back is blocked only while mIsCurBack is
                // true; otherwise the event falls through to default dialog handling.
                return keyCode == KeyEvent.KEYCODE_BACK && mIsCurBack;
            }
        });
    }

    private void initData() {
        mLeft = mHost.getResContext().getText(R.string.luckydog_gift_card_remind).toString();
        mEnough = mHost.getResContext().getText(R.string.luckydog_gift_card_detail_tips).toString();
        mRemind = mHost.getResContext().getText(R.string.luckydog_gift_card_detail_unable).toString();
    }

    private void initView(View view, Goods goods) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDescribe = (TextView) view.findViewById(R.id.tv_content);
        TextView tvNumber = (TextView) view.findViewById(R.id.tv_left_number);
        TextView price = (TextView) view.findViewById(R.id.tv_price);
        TextView totalToken = (TextView) view.findViewById(R.id.tv_total_token);
        String title = goods.getName();

        String describe = goods.getDescription();

        mNumber = goods.getStock();
        // A point price of 0 is replaced by GIFT_CARD_TOKEN_LIMIT, so both the shown cost and the
        // eligibility check use that value.
        mPointPrice = goods.getPointPrice() == 0 ? GIFT_CARD_TOKEN_LIMIT : goods.getPointPrice();

        // TextUtils.isEmpty also covers null; an empty title becomes a single space.
        if (title == null || TextUtils.isEmpty(title)) {
            title = " ";
        }
        tvTitle.setText(title);

        if (describe == null || TextUtils.isEmpty(describe)) {
            describe = " ";
        }
        tvDescribe.setText(describe);
        tvNumber.setText(mNumber + " " + mLeft);
        price.setText(goods.getCurrencySymbol() + goods.getPrice());
        // With a point price of 0, the limit is printed as plain digits; other prices use the
        // locale's grouping, e.g. 12500 becomes "12,500" in an English locale.
        totalToken.setText(goods.getPointPrice() == 0 ? String.valueOf(GIFT_CARD_TOKEN_LIMIT) : NumberFormat.getNumberInstance().format(mPointPrice));

        mTipsContainer = (LinearLayout) view.findViewById(R.id.ll_tips_container);
        mTips = (TextView) view.findViewById(R.id.tv_tips);

        mTvBtn = (LuckyFontTextView) view.findViewById(R.id.iv_redeem);
        mTvBtn.setOnClickListener(this);
        mBtnOk = (CountDownTextView) view.findViewById(R.id.btn_ok);
        mBtnOk.setUsingBootElapseTime();
        mBtnOk.setOnClickListener(this);
        // When the recovery countdown finishes, the button text goes back to the plain ok string.
        mBtnOk.setCompleteCallback(new Callback<CountDownTextView>() {
            @Override
            public void onCall(CountDownTextView data) {
                refreshNormalBtnText();
            }
        });

        initViewVisibility();
    }

    private void initViewVisibility() {
        // Redeem shows only when stock > 0 and balance >= price. Example: stock 3, balance 5000,
        // price 6000 fills the tips with a shortfall of "1,000". Stock 0 always starts the
        // recovery countdown and shows the unable text, whatever the balance.
        if (mNumber > 0 && mToken >= mPointPrice) {
            mTvBtn.setVisibility(View.VISIBLE);
            mTipsContainer.setVisibility(View.GONE);
        } else {
            mTvBtn.setVisibility(View.GONE);
            mTipsContainer.setVisibility(View.VISIBLE);
            if (mNumber <= 0) {
                showRecoveryTime(mRecoveryTime);
                mTips.setText(mRemind);
            } else {
                mTips.setText(String.format(mEnough, NumberFormat.getNumberInstance().format(mPointPrice - mToken)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvBtn) {
            // After redeem is tapped, back presses are no longer swallowed until setCurBack(true)
            // is called again.
            mIsCurBack = false;
            SimpleCallback.call(mRedeemCallback);
            Statistics.uploadRedeemClick(mHost.getResContext(), mPosition);
        } else if (v == mBtnOk) {
            // The ok callback runs before the dismiss.
            SimpleCallback.call(mOkCallback);
            dismiss();
        }
    }

    /**
     * Returns this so the setters can be chained after construction.
     */
    public GiftCardDetailDialog setRedeemCallback(Callback<Void> callback) {
        this.mRedeemCallback = callback;
        return this;
    }

    public GiftCardDetailDialog setOkCallback(Callback<Void> callback) {
        this.mOkCallback = callback;
        return this;
    }

    /**
     * While true, the back key listener consumes back presses.
     */
    public void setCurBack(boolean curBack) {
        this.mIsCurBack = curBack;
    }

    /**
     * The countdown length is passed as is, in whatever unit CountDownTextView's length method
     * uses.
     */
    private void showRecoveryTime(long recoveryTime) {
        mBtnOk.startCountDownByLength(recoveryTime);
    }

    private void refreshNormalBtnText() {
        mBtnOk.setText(R.string.luckydog_ok);
    }
}
