package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.RedeemRespV2;

import java.io.IOException;

/**
 * Redeems one goods with the user's cash (cost type 1) or points (cost type 2). The server
 * refuses with an ApiException what is out of stock or can't be afforded.
 */
public class RedeemActionV2 extends BaseAction<RedeemRespV2> {

    private final RedeemParams mParams;

    public RedeemActionV2(RedeemParams params) {
        super("/api/v2/redeem", RedeemRespV2.class);
        mParams = params;
    }

    @Override
    protected byte[] getBody() throws IOException {
        return GSON.toJson(mParams).getBytes("UTF-8");
    }
}
