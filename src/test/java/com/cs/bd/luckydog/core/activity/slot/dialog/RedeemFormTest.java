/*
 * Drives the redeem dialog under Robolectric: setUp starts the cash-out activity with a Screens
 * server running, clicks its iv_btn view and takes the RedeemDialog that Screens.shown finds.
 * eachCheckStopsAtItsOwnMessage fills the form one input at a time and expects each submit to stop
 * at the next missing or wrong input, with no redemption reaching the server.
 * pictureExampleAndPrivacyLink covers adding and deleting a photo tile, opening the example dialog
 * and following the privacy link. tearDown stops the server that setUp's Screens started.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.Screens;
import com.cs.bd.luckydog.core.activity.cashout.CashOutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The redeem form, opened from the cash-out screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemFormTest {

    private Screens mScreens;
    private Activity mHost;
    private RedeemDialog mForm;

    @Before
    public void setUp() throws Exception {
        // The server held by this Screens is the one tearDown stops and the one whose redemptions
        // the first test checks.
        mScreens = new Screens().serve();
        CashOutActivity.startActivity(RuntimeEnvironment.getApplication());
        mHost = Screens.host();
        mHost.findViewById(R.id.iv_btn).performClick();
        // Called between the click and shown(), so the lookup sees what the click produced.
        Screens.idle();
        mForm = Screens.shown(RedeemDialog.class);
    }

    @After
    public void tearDown() {
        mScreens.mServer.stop();
    }

    /**
     * Asserts the latest toast equals the given string resource, then resets the toast shadow so
     * the next check starts with no toast; it does not check that the form stays open.
     */
    private void submitStopsAt(int message) {
        Screens.click(mForm, R.id.tv_btn);
        assertEquals(mHost.getString(message), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void eachCheckStopsAtItsOwnMessage() throws Exception {
        // An untouched form stops at the empty-information message.
        submitStopsAt(R.string.luckydog_information_empty);

        Screens.fill(mForm, "Ann", "Lee", "ann@", "", false);
        Screens.click(mForm, R.id.tv_btn);
        EditText payPal = (EditText) mForm.findViewById(R.id.et_paypal);
        // A missing PayPal account is shown as the field's hint rather than as a toast, so the
        // toast count stays 0.
        assertEquals(mHost.getString(R.string.luckydog_redeem_paypal_missing_tips), payPal.getHint().toString());
        assertEquals(0, ShadowToast.shownToastCount());

        payPal.setText("ann@example.com");
        // With PayPal filled, the next stop is the missing photo, and the PayPal tick is visible.
        submitStopsAt(R.string.luckydog_redeem_photo_missing_tips);
        assertEquals(View.VISIBLE, mForm.findViewById(R.id.iv_paypal_ok).getVisibility());

        // After a photo is picked, the unchecked privacy box is the next stop.
        Screens.pickPhoto(mHost, mForm);
        submitStopsAt(R.string.luckydog_privacy_checked);

        // With privacy checked and every field set, only the malformed email is left; its tick
        // stays GONE, the dialog stays open and the server has recorded no redemption.
        Screens.fill(mForm, "Ann", "Lee", "ann@", "ann@example.com", true);
        submitStopsAt(R.string.luckydog_invalid_email);
        assertEquals(View.GONE, mForm.findViewById(R.id.iv_email_ok).getVisibility());
        assertTrue(mForm.isShowing());
        assertTrue(mScreens.mServer.getRedemptions().isEmpty());
    }

    @Test
    public void pictureExampleAndPrivacyLink() throws Exception {
        ViewGroup photos = (ViewGroup) mForm.findViewById(R.id.container_winner_photo);
        View picker = mForm.findViewById(R.id.iv_winner_photo);
        Screens.pickPhoto(mHost, mForm);
        // Picking adds a tile after the picker, giving 2 children, and makes the picker INVISIBLE;
        // the tile's bitmap is 64 dp square, converted to pixels by dip2px.
        assertEquals(2, photos.getChildCount());
        assertEquals(View.INVISIBLE, picker.getVisibility());
        View tile = photos.getChildAt(1);
        Bitmap shown = ((BitmapDrawable) ((ImageView) tile.findViewById(R.id.iv_picture)).getDrawable()).getBitmap();
        assertEquals(DrawUtils.dip2px(64), shown.getWidth());
        assertEquals(DrawUtils.dip2px(64), shown.getHeight());
        // Deleting the tile brings the count back to 1 and shows the picker again.
        tile.findViewById(R.id.iv_delete).performClick();
        assertEquals(1, photos.getChildCount());
        assertEquals(View.VISIBLE, picker.getVisibility());

        Screens.click(mForm, R.id.iv_winner_photo_example);
        assertNotNull(Screens.shown(PhotoExampleDialog.class));

        // The first ClickableSpan in the privacy text is clicked directly, and the activity it
        // starts must be ACTION_VIEW on RedeemDialog.PRIVACY_URL.
        TextView privacy = (TextView) mForm.findViewById(R.id.tv_privacy);
        ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[0].onClick(privacy);
        Intent view = shadowOf(mHost).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(RedeemDialog.PRIVACY_URL, view.getDataString());
    }
}
