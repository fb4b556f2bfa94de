package com.cs.bd.luckydog.core.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.server.RedeemServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import flow.frame.Waits;
import flow.frame.activity.HostActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the redeem server stand-in and the screens as the embedding app does.
 */
public class Screens {

    public final JsonObject mSeed;
    public final RedeemServer mServer;

    public Screens() throws Exception {
        mSeed = JsonParser.parseString(RedeemServer.readSeed(RedeemServer.DEFAULT_SEED)).getAsJsonObject();
        mServer = null;
    }

    private Screens(JsonObject seed) throws Exception {
        mSeed = seed;
        mServer = new RedeemServer(seed.toString());
        mServer.start(new InetSocketAddress("127.0.0.1", 0));
        LuckyDogCore.getInstance().setup(RuntimeEnvironment.getApplication(), new LuckyDogCore.Params()
                .setServerUrl("http://127.0.0.1:" + mServer.getPort())
                .setApiKeyForUpload(seed.get("upload_key").getAsString())
                .setApiSecretForUpload(seed.get("upload_secret").getAsString()));
    }

    /**
     * The default seed, changed by the caller, served on 127.0.0.1 and a free port.
     */
    public Screens serve() throws Exception {
        return new Screens(mSeed);
    }

    public JsonObject goods(int id) {
        return mSeed.getAsJsonArray("goods").get(id - 1).getAsJsonObject();
    }

    /**
     * Builds the host activity from the Intent that the screen's startActivity sent.
     */
    public static Activity host() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(HostActivity.class, started).setup().get();
        idle();
        return activity;
    }

    /**
     * Lets the actions in flight end, and their results reach the screen: each action shows its
     * blocking progress dialog while it runs.
     */
    public static void idle() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 3; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            quiet++;
            assertTrue("still busy", System.currentTimeMillis() < end);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    quiet = 0;
                }
            }
        }
    }

    public static <D extends Dialog> D shown(Class<D> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return type.isInstance(dialog) && dialog.isShowing() ? type.cast(dialog) : null;
    }

    public static void fill(Dialog form, String first, String last, String email, String payPal, boolean privacy) {
        ((EditText) form.findViewById(R.id.et_first_name)).setText(first);
        ((EditText) form.findViewById(R.id.et_last_name)).setText(last);
        ((EditText) form.findViewById(R.id.et_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_paypal)).setText(payPal);
        ((CheckBox) form.findViewById(R.id.iv_privacy)).setChecked(privacy);
    }

    /**
     * Taps the form's picker, and answers it with a picture as the gallery would.
     */
    public static void pickPhoto(Activity host, Dialog form) throws Exception {
        form.findViewById(R.id.iv_winner_photo).performClick();
        File picture = new File(host.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picture is copied, then decoded into its tile, off the main thread.
        final ViewGroup photos = (ViewGroup) form.findViewById(R.id.container_winner_photo);
        Waits.until(() -> photos.getChildCount() > 1
                && ((ImageView) photos.getChildAt(1).findViewById(R.id.iv_picture)).getDrawable() != null);
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * The text of a view in an activity, a dialog or a view.
     */
    public static String text(Object in, int id) {
        View view = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
