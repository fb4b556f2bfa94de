package com.cs.bd.luckydog.core.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user's credit as the server reads it (cash, currency, points), and the contact details the
 * redeem dialog sends with a redemption. Setters return this for chaining.
 */
public class UserInfoV2 extends BaseBean {

    /**
     * A decimal number as text, e.g. "12.50".
     */
    @SerializedName("cash")
    private String mCash;

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("point")
    private int mPoint;

    @SerializedName("nick_name")
    private String mNickName;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("gender")
    private int mGender;

    @SerializedName("country")
    private String mCountry;

    public String getCash() {
        return mCash;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public int getPoint() {
        return mPoint;
    }

    public UserInfoV2 setNickName(String nickName) {
        mNickName = nickName;
        return this;
    }

    public UserInfoV2 setEmail(String email) {
        mEmail = email;
        return this;
    }

    public UserInfoV2 setGender(int gender) {
        mGender = gender;
        return this;
    }

    public UserInfoV2 setCountry(String country) {
        mCountry = country;
        return this;
    }
}
