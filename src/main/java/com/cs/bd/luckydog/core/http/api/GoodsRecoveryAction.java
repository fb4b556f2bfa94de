package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;

/**
 * How long until the stock is refilled, in milliseconds.
 */
public class GoodsRecoveryAction extends BaseAction<GoodsRecovery> {

    public GoodsRecoveryAction() {
        super("/api/v2/goods/recovery", GoodsRecovery.class);
    }
}
