package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.Goods;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The goods of one type (1 cash, 2 gift cards), each with its stock. With none in stock the server
 * answers ApiException 10013.
 */
public class GoodsAction extends BaseAction<List<Goods>> {

    public GoodsAction(int type) {
        super("/api/v2/goods?type=" + type, new TypeToken<List<Goods>>() {
        }.getType());
    }
}
