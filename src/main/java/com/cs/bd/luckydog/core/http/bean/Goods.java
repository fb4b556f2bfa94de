package com.cs.bd.luckydog.core.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One goods item: a cash-out (type 1) or a gift card (type 2), read from the server.
 */
public class Goods extends BaseBean {

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("description")
    private String mDescription;

    /**
     * A decimal number as text, e.g. "10" or "4.99".
     */
    @SerializedName("price")
    private String mPrice;

    @SerializedName("currency_symbol")
    private String mCurrencySymbol;

    @SerializedName("point_price")
    private int mPointPrice;

    @SerializedName("stock")
    private int mStock;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    public int getPointPrice() {
        return mPointPrice;
    }

    public int getStock() {
        return mStock;
    }
}
