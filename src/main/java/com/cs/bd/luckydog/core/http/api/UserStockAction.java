package com.cs.bd.luckydog.core.http.api;

import android.support.v4.util.Pair;

import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's credit first, and second every goods of one type (1 cash, 2 gift cards), in or out of
 * stock.
 */
public class UserStockAction extends BaseAction<Pair<UserInfoV2, List<Goods>>> {

    public UserStockAction(int type) {
        super("/api/v2/user/stock?type=" + type, UserStock.class);
    }

    @Override
    protected Pair<UserInfoV2, List<Goods>> read(JsonElement data) {
        UserStock userStock = GSON.fromJson(data, UserStock.class);
        return new Pair<>(userStock.mUser, userStock.mGoods);
    }

    private static class UserStock {
        @SerializedName("user")
        UserInfoV2 mUser;

        @SerializedName("goods")
        List<Goods> mGoods;
    }
}
