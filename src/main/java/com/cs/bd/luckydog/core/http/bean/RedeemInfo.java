/*
 * Plain holder for the data a redeem request carries: user info, a payout account and its type,
 * and a list of files. Each setter stores its argument and returns this, so a request can be
 * filled in one chained expression; no value is checked or copied.
 */
package com.cs.bd.luckydog.core.http.bean;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class RedeemInfo {
	/**
	 * Source-only int constants for mPayAccountType; setPayAccountType does not check its argument
	 * against them, so any int is stored.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface AccountType {
		int PAYPAL = 0;
		int ALIPAY = 1;
	}
	private UserInfoV2 mUserInfoV2;
	private String mPayAccount;
	private int mPayAccountType;
	/**
	 * setFileList keeps the caller's list itself, so later changes to that list show through
	 * getFileList; it is null until set.
	 */
	private List<File> mFileList;

	public UserInfoV2 getUserInfo() {
		return mUserInfoV2;
	}

	public RedeemInfo setUserInfo(UserInfoV2 userInfoV2) {
		mUserInfoV2 = userInfoV2;
		return this;
	}

	public String getPayAccount() {
		return mPayAccount;
	}

	public RedeemInfo setPayAccount(String payAccount) {
		mPayAccount = payAccount;
		return this;
	}

	public int getPayAccountType() {
		return mPayAccountType;
	}

	public RedeemInfo setPayAccountType(int payAccountType) {
		mPayAccountType = payAccountType;
		return this;
	}

	public List<File> getFileList() {
		return mFileList;
	}

	public RedeemInfo setFileList(List<File> fileList) {
		mFileList = fileList;
		return this;
	}
}
