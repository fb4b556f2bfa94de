/*
 * Binds each Goods item from the server to one grid cell. The adapter base class calls
 * onCreateItemView to inflate a cell and onBindItem to fill its name, price and stock fields. The
 * stock label text is read from resources once, when the adapter is built.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.Goods;

import flow.frame.adapter.CoreRecyclerAdapter;

/**
 * The gift card grid: name, price and stock of each card.
 */
public class GiftCardAdapter extends CoreRecyclerAdapter<Goods> {

    private final LayoutInflater mInflater;
    /**
     * Resource text placed after the stock count and one space, so a stock of 5 shows as "5"
     * followed by this text.
     */
    private final String mLeft;

    public GiftCardAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mLeft = context.getString(R.string.luckydog_gift_card_remind);
    }

    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        // Passing false keeps the parent's layout params for sizing but leaves attaching the cell
        // to the recycler.
        return mInflater.inflate(R.layout.item_gift_card, parent, false);
    }

    /**
     * The symbol and price are joined with nothing between them, so "$" and "4.99" show as
     * "$4.99".
     */
    @Override
    protected void onBindItem(View itemView, Goods goods, int position) {
        ((TextView) itemView.findViewById(R.id.tv_name)).setText(goods.getName());
        ((TextView) itemView.findViewById(R.id.tv_price)).setText(goods.getCurrencySymbol() + goods.getPrice());
        ((TextView) itemView.findViewById(R.id.tv_stock)).setText(goods.getStock() + " " + mLeft);
    }
}
