/*
 * Holds the fields of a redeem request: goods id, cost type, remark, user info, payout account and
 * type, and image references as strings. Every setter assigns its field and returns this, so
 * callers build the object in one chain. Nothing is validated: unset ints stay 0 and unset
 * references stay null.
 */
package com.cs.bd.luckydog.core.http.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class RedeemParams {

	/**
	 * Annotation kept only in source; its two string constants are available to callers at compile
	 * time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface MarkType {
		String TOKEN = "token";
		String CASHOUT = "cashout";
	}

	private int goodsId;

	private int costType;

	private String remark;

	private UserInfoV2 userInfo;

	private String payAccount;

	private int payAccountType;

	/**
	 * Unlike RedeemInfo's file list, images are held here as strings, and the caller's list is
	 * stored as passed.
	 */
	private List<String> redeemImage;

	public int getGoodsId() {
		return goodsId;
	}

	public RedeemParams setGoodsId(int goodsId) {
		this.goodsId = goodsId;
		return this;
	}

	public String getRemark() {
		return remark;
	}

	public RedeemParams setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public int getCostType() {
		return costType;
	}

	public RedeemParams setCostType(int costType) {
		this.costType = costType;
		return this;
	}

	public UserInfoV2 getUserInfo() {
		return userInfo;
	}

	public RedeemParams setUserInfo(UserInfoV2 userInfo) {
		this.userInfo = userInfo;
		return this;
	}

	public String getPayAccount() {
		return payAccount;
	}

	public RedeemParams setPayAccount(String payAccount) {
		this.payAccount = payAccount;
		return this;
	}

	public int getPayAccountType() {
		return payAccountType;
	}

	public RedeemParams setPayAccountType(int payAccountType) {
		this.payAccountType = payAccountType;
		return this;
	}

	public List<String> getRedeemImage() {
		return redeemImage;
	}

	public RedeemParams setRedeemImage(List<String> redeemImage) {
		this.redeemImage = redeemImage;
		return this;
	}
}
