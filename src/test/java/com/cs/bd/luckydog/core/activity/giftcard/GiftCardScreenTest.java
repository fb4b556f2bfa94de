/*
 * Robolectric tests of the gift-card screen against a local RedeemServer: a grid of cards, a
 * detail dialog for each card, and a redeem form that spends points. setUp serves the default
 * seed. Tests that need other data call start again with an edited seed, which replaces the
 * running server. In the default seed the user holds 7,000,000 points. The first grid card is
 * goods 2, costing 5,000,000 with 2 in stock, and the second is goods 3, which is sold out.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.Screens;
import com.cs.bd.luckydog.core.activity.slot.dialog.GiftCardDetailDialog;
import com.cs.bd.luckydog.core.activity.slot.dialog.InformDialog;
import com.cs.bd.luckydog.core.activity.slot.dialog.RedeemDialog;
import com.cs.bd.luckydog.core.http.api.RedeemActionV2;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GiftCardScreenTest {

    private Screens mScreens;
    private Activity mHost;
    private RecyclerView mGrid;

    @Before
    public void setUp() throws Exception {
        start(new Screens());
    }

    private void start(Screens seed) throws Exception {
        // Stops the server from setUp before serving the new seed, so each test has only one live
        // server.
        if (mScreens != null) {
            mScreens.mServer.stop();
        }
        // LuckyDogCore is pointed at the new server before the activity starts, so the grid loads
        // this seed.
        mScreens = seed.serve();
        GiftCardActivity.startActivity(RuntimeEnvironment.getApplication());
        mHost = Screens.host();
        mGrid = (RecyclerView) mHost.findViewById(R.id.recyclerView_gift_card);
    }

    @After
    public void tearDown() {
        mScreens.mServer.stop();
    }

    private GiftCardDetailDialog tapCard(int position) throws Exception {
        // Positions follow the grid order. shown returns null if no detail dialog is showing once
        // the work settles.
        mGrid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idle();
        return Screens.shown(GiftCardDetailDialog.class);
    }

    /**
     * Opens the redeem form from a card's detail, filled in and with a picture, not yet sent.
     */
    private RedeemDialog openForm(GiftCardDetailDialog detail) throws Exception {
        Screens.click(detail, R.id.iv_redeem);
        RedeemDialog form = Screens.shown(RedeemDialog.class);
        Screens.fill(form, "Ann", "Lee", "ann@example.com", "ann@example.com", true);
        Screens.pickPhoto(mHost, form);
        return form;
    }

    @Test
    public void gridShowsTheCardsAndTheCredit() {
        assertEquals(2, mGrid.getAdapter().getItemCount());
        View first = mGrid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Gift card 5", Screens.text(first, R.id.tv_name));
        assertEquals("$5", Screens.text(first, R.id.tv_price));
        assertEquals("2 left", Screens.text(first, R.id.tv_stock));
        // The credit bar formats points with thousands separators.
        assertEquals("Your points: 7,000,000", Screens.text(mHost, R.id.creditBar));
    }

    @Test
    public void aCardInStockIsRedeemedWithPoints() throws Exception {
        GiftCardDetailDialog detail = tapCard(0);
        assertNotNull(detail);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_redeem).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_tips_container).getVisibility());

        RedeemDialog form = openForm(detail);
        Screens.click(form, R.id.tv_btn);
        Screens.idle();

        // 7,000,000 less the card's 5,000,000 leaves 2,000,000, and goods 2 drops from 2 in stock
        // to 1.
        assertEquals(2000000, mScreens.mServer.getPoint());
        assertEquals(1, mScreens.mServer.getStock(2));
        assertFalse(form.isShowing());
        InformDialog inform = Screens.shown(InformDialog.class);
        Screens.click(inform, R.id.btn_exit);
        Screens.idle();
        // Exiting the inform dialog also closes the detail and refreshes the credit bar from the
        // server.
        assertFalse(detail.isShowing());
        assertEquals("Your points: 2,000,000", Screens.text(mHost, R.id.creditBar));
    }

    @Test
    public void aCardOutOfStockCountsDown() throws Exception {
        GiftCardDetailDialog detail = tapCard(1);
        assertEquals(View.GONE, detail.findViewById(R.id.iv_redeem).getVisibility());
        assertEquals(mHost.getString(R.string.luckydog_gift_card_detail_unable), Screens.text(detail, R.id.tv_tips));
        // A sold-out card's OK button counts down an hour, reading 1:00:00 or 0:59:ss at first.
        assertTrue(Screens.text(detail, R.id.btn_ok).matches("(0:59:\\d\\d|1:00:00)"));
    }

    @Test
    public void aCardSoldOutWhileTheFormIsOpenIsNotRedeemed() throws Exception {
        Screens seed = new Screens();
        // 20,000,000 points cover either card, so only stock can block this redemption.
        seed.mSeed.getAsJsonObject("user").addProperty("point", 20000000);
        seed.goods(3).addProperty("stock", 1);
        start(seed);
        RedeemDialog form = openForm(tapCard(1));
        // Meanwhile the last card is redeemed elsewhere; the first card is still in stock.
        new RedeemActionV2(new RedeemParams().setGoodsId(3).setCostType(2)).exec(null);

        // The direct action took goods 3's last unit after the form opened. The submit must fail
        // with the unable toast and not fall back to goods 2, so the direct redemption stays the
        // server's only one.
        Screens.click(form, R.id.tv_btn);
        Screens.idle();
        assertEquals(mHost.getString(R.string.luckydog_gift_card_detail_unable), ShadowToast.getTextOfLatestToast());
        assertEquals(1, mScreens.mServer.getRedemptions().size());
    }

    @Test
    public void aSoldOutFirstCardDoesNotStopRedeemingAnother() throws Exception {
        Screens seed = new Screens();
        // 9,000,000 points is exactly goods 3's price. goods 2 is sold out but still takes grid
        // position 0, so goods 3 stays at position 1.
        seed.mSeed.getAsJsonObject("user").addProperty("point", 9000000);
        seed.goods(2).addProperty("stock", 0);
        seed.goods(3).addProperty("stock", 1);
        start(seed);
        Screens.click(openForm(tapCard(1)), R.id.tv_btn);
        Screens.idle();

        // Goods 3's single unit and every point are spent.
        assertEquals(0, mScreens.mServer.getStock(3));
        assertEquals(0, mScreens.mServer.getPoint());
        assertNotNull(Screens.shown(InformDialog.class));
    }

    @Test
    public void tooFewPointsShowTheShortfall() throws Exception {
        Screens seed = new Screens();
        // 3,000,000 points against goods 2's 5,000,000 leaves the card 2,000,000 short.
        seed.mSeed.getAsJsonObject("user").addProperty("point", 3000000);
        seed.goods(3).addProperty("point_price", 0);
        // With stock 1, goods 3 is not sold out, so its tip can only be about points.
        seed.goods(3).addProperty("stock", 1);
        start(seed);

        GiftCardDetailDialog detail = tapCard(0);
        assertEquals(View.GONE, detail.findViewById(R.id.iv_redeem).getVisibility());
        assertEquals("2,000,000 more points are needed for this card.", Screens.text(detail, R.id.tv_tips));
        // When points are short and stock is not, the button reads OK instead of counting down.
        assertEquals(mHost.getString(R.string.luckydog_ok), Screens.text(detail, R.id.btn_ok));

        // A card without a point price costs the token limit that it shows.
        detail.dismiss();
        detail = tapCard(1);
        assertEquals("6500000", Screens.text(detail, R.id.tv_total_token));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_redeem).getVisibility());
        // The 6,500,000 token limit less 3,000,000 points gives the 3,500,000 shortfall.
        assertEquals("3,500,000 more points are needed for this card.", Screens.text(detail, R.id.tv_tips));
    }
}
