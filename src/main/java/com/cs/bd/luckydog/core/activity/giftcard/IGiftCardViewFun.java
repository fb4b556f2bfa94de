/*
 * Calls the data side and activity make on the gift card view: show credit, show the card list,
 * and receive forwarded activity results.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.content.Intent;

import com.cs.bd.luckydog.core.activity.base.IViewFun;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

import java.util.List;

interface IGiftCardViewFun extends IViewFun {
    void refreshCredit(UserInfoV2 userInfo);
    void displayGiftCard(List<Goods> list);
    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
