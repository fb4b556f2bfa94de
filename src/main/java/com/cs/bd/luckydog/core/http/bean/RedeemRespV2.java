package com.cs.bd.luckydog.core.http.bean;

/**
 * The answer to a redemption. Its arrival means the server took the redemption; nothing in it is
 * read.
 */
public class RedeemRespV2 extends BaseBean {
}
