/*
 * Robolectric tests of the cash-out screen against a local RedeemServer seeded from JSON. Each
 * test edits a default seed, serves it through start, opens CashOutActivity in the host activity,
 * and checks the progress text, the button and the dialogs. Tests that redeem also check the
 * server's own cash and stock. The first goods entry is the cash-priced one; the default seed
 * gives 12.50 cash against its price of 10.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.Screens;
import com.cs.bd.luckydog.core.activity.slot.dialog.InformDialog;
import com.cs.bd.luckydog.core.activity.slot.dialog.RedeemDialog;
import com.cs.bd.luckydog.core.widget.CountDownTextView;
import com.cs.bd.luckydog.server.RedeemServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashOutScreenTest {

    /**
     * Set by start, or directly in the retry test; tearDown stops its server after each test.
     */
    private Screens mScreens;

    @After
    public void tearDown() {
        mScreens.mServer.stop();
    }

    /**
     * serve starts a fresh server and points LuckyDogCore at it before the activity launches, so
     * the first load reads this seed.
     */
    private Activity start(Screens seed) throws Exception {
        mScreens = seed.serve();
        CashOutActivity.startActivity(RuntimeEnvironment.getApplication());
        return Screens.host();
    }

    @Test
    public void cashBelowThePriceShowsProgressAndTip() throws Exception {
        Screens seed = new Screens();
        // 3.5 is below the price of 10, so the button stays disabled and the progress shows the
        // cash string as given.
        seed.mSeed.getAsJsonObject("user").addProperty("cash", "3.5");
        Activity host = start(seed);

        assertEquals("USD 3.5", Screens.text(host, R.id.tv_progress));
        assertTrue(Screens.text(host, R.id.tv_content).startsWith("USD 10 is needed"));
        assertFalse(host.findViewById(R.id.iv_btn).isEnabled());
    }

    @Test
    public void enoughCashRedeemsAndReloads() throws Exception {
        Activity host = start(new Screens());
        CountDownTextView button = (CountDownTextView) host.findViewById(R.id.iv_btn);
        assertTrue(button.isEnabled());
        assertTrue(Screens.text(host, R.id.tv_content).startsWith("USD 10 can be"));

        button.performClick();
        Screens.idle();
        RedeemDialog form = Screens.shown(RedeemDialog.class);
        assertNotNull(form);
        Screens.fill(form, "Ann", "Lee", "ann@example.com", "ann@example.com", true);
        Screens.pickPhoto(host, form);
        Screens.click(form, R.id.tv_btn);
        Screens.idle();

        // 12.50 cash less the price of 10 leaves 2.50 on the server, and goods 1 loses one unit of
        // stock.
        assertEquals("2.50", mScreens.mServer.getCash());
        assertEquals(2, mScreens.mServer.getStock(1));
        assertFalse(form.isShowing());
        InformDialog complete = Screens.shown(InformDialog.class);
        assertNotNull(complete);
        Screens.click(complete, R.id.btn_exit);
        Screens.idle();
        // Closing the completion dialog reloads the screen. It now shows 2.50, which is below the
        // price, so the button is off.
        assertEquals("USD 2.50", Screens.text(host, R.id.tv_progress));
        assertFalse(button.isEnabled());
    }

    @Test
    public void noStockCountsDownTheRecoveryTime() throws Exception {
        Screens seed = new Screens();
        // goods(1) reads index 0, the cash goods; with no stock the screen counts down a one-hour
        // recovery time.
        seed.goods(1).addProperty("stock", 0);
        Activity host = start(seed);

        assertFalse(host.findViewById(R.id.iv_btn).isEnabled());
        // Right after loading, the countdown reads 1:00:00, or 0:59:ss once a second has passed.
        assertTrue(Screens.text(host, R.id.iv_btn).matches("(0:59:\\d\\d|1:00:00)"));
        assertEquals(host.getString(R.string.luckydog_gift_card_detail_unable), Screens.text(host, R.id.tv_content));
        // The data fun handles "no stock" itself: no retry is offered.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // At the end of the count down the button is offered again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        // idleFor runs the main looper's timers through the hour, so the countdown ends and the
        // button resets.
        assertTrue(host.findViewById(R.id.iv_btn).isEnabled());
        assertEquals(host.getString(R.string.luckydog_cash_out_btn), Screens.text(host, R.id.iv_btn));
    }

    @Test
    public void aSoldOutPricedGoodsCountsDownThoughAnotherIsInStock() throws Exception {
        Screens seed = new Screens();
        seed.goods(1).addProperty("stock", 0);
        // deepCopy keeps the edits to the new entry off goods(1); the copy gets id 4, price 50 and
        // stock 2, and is appended.
        JsonObject other = seed.goods(1).deepCopy();
        other.addProperty("id", 4);
        other.addProperty("price", "50");
        other.addProperty("stock", 2);
        seed.mSeed.getAsJsonArray("goods").add(other);
        Activity host = start(seed);

        // The sold-out first goods alone decides the button; stock held by another goods does not
        // enable it.
        assertFalse(host.findViewById(R.id.iv_btn).isEnabled());
        assertTrue(Screens.text(host, R.id.iv_btn).matches("(0:59:\\d\\d|1:00:00)"));
        assertEquals(host.getString(R.string.luckydog_gift_card_detail_unable), Screens.text(host, R.id.tv_content));
    }

    @Test
    public void noCashGoodsLeavesThePlaceholder() throws Exception {
        Screens seed = new Screens();
        // Removing index 0 drops the cash goods, so the progress keeps its 0.0 placeholder.
        seed.mSeed.getAsJsonArray("goods").remove(0);
        Activity host = start(seed);

        assertEquals("0.0", Screens.text(host, R.id.tv_progress));
        assertFalse(host.findViewById(R.id.iv_btn).isEnabled());
    }

    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        Screens seed = new Screens();
        // Serving and then stopping leaves a known port that refuses connections, so the screen's
        // first load fails.
        mScreens = seed.serve();
        int port = mScreens.mServer.getPort();
        mScreens.mServer.stop();
        CashOutActivity.startActivity(RuntimeEnvironment.getApplication());
        Activity host = Screens.host();
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retry.isShowing());

        // A new server on the same port with the same seed serves the URL that LuckyDogCore
        // already holds, so the retry succeeds.
        RedeemServer server = new RedeemServer(seed.mSeed.toString());
        server.start(new InetSocketAddress("127.0.0.1", port));
        try {
            retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idle();
            assertEquals("USD 12.50", Screens.text(host, R.id.tv_progress));
        } finally {
            // This server is not mScreens.mServer, so it is stopped here and not in tearDown.
            server.stop();
        }
    }
}
