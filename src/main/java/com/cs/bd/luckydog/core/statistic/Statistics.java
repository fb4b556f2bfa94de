package com.cs.bd.luckydog.core.statistic;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.gg0.companysdk.statistic.GG0StatisticsManager;

/**
 * The redeem screens' statistics: each call uploads one operation record (log id 101) through the
 * statistics SDK, its data laid out as "funId||object||operation||result||entrance||tab", e.g.
 * "1000||3||giftcard_click||1||||" for a tap on the third gift card.
 */
public final class Statistics {

    private static final int LOG_ID = 101;
    /**
     * The function id of this library's records.
     */
    private static final int FUN_ID = 1000;

    private Statistics() {
    }

    public static void uploadCashOutShow(Context context) {
        upload(context, "cashout_show", null, null);
    }

    public static void uploadCashOutClick(Context context) {
        upload(context, "cashout_click", null, null);
    }

    /**
     * The gift card screen shown.
     */
    public static void uploadRedeemShow(Context context) {
        upload(context, "redeem_show", null, null);
    }

    /**
     * The redeem dialog shown, from "1" the gift cards or "2" the cash-out.
     */
    public static void uploadRedeemShow(Context context, String from) {
        upload(context, "redeem_show", null, from);
    }

    /**
     * @param position the card's place in the list, from 1
     */
    public static void uploadGiftCardShow(Context context, String position) {
        upload(context, "giftcard_show", position, null);
    }

    public static void uploadGiftCardClick(Context context, String position) {
        upload(context, "giftcard_click", position, null);
    }

    public static void uploadGiftCardDeatilShow(Context context, String position) {
        upload(context, "giftcard_detail_show", position, null);
    }

    public static void uploadRedeemClick(Context context, String position) {
        upload(context, "redeem_click", position, null);
    }

    public static void uploadRedeemSubmitClick(Context context, String from) {
        upload(context, "redeem_submit_click", null, from);
    }

    private static void upload(Context context, String operation, String object, String entrance) {
        String data = GG0StatisticsManager.buildString(String.valueOf(FUN_ID), object, operation,
                GG0StatisticsManager.RESULT_SUCCESS, entrance, null);
        StatisticsManager.getInstance(context).uploadStaticData(LOG_ID, FUN_ID, data);
    }
}
