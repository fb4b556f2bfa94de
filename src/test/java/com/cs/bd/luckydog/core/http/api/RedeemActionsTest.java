/*
 * Runs the redeem HTTP actions against a RedeemServer on a free local port, seeded from
 * RedeemServer.DEFAULT_SEED, with LuckyDogCore pointed at it through setUp(String). run() executes
 * each Task asynchronously and pumps the main looper through Waits until the task is done, then
 * rethrows its exception or returns its result; error() turns an ApiException into its code.
 * Expected values are read from the seed JSON in mSeed, and the server's getters show what each
 * redemption changed. start() can be called again with an edited seed after the server is stopped.
 */
package com.cs.bd.luckydog.core.http.api;

import android.support.v4.util.Pair;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.server.RedeemServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import flow.frame.Waits;
import flow.frame.async.CoreTask;
import flow.frame.async.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The actions against the server stand-in, run as the data funs run them: async, off the main
 * thread, results on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemActionsTest {

    /**
     * Written into the upload file and expected back byte for byte from the URL the upload
     * returns.
     */
    private static final byte[] PICTURE = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 1, 2, 3};

    /**
     * The seed the running server was built from; expected users, goods and keys are read from it,
     * and the out-of-stock test edits it in place.
     */
    private JsonObject mSeed;
    private RedeemServer mServer;

    @Before
    public void setUp() throws Exception {
        start(JsonParser.parseString(RedeemServer.readSeed(RedeemServer.DEFAULT_SEED)).getAsJsonObject());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void start(JsonObject seed) throws Exception {
        mSeed = seed;
        mServer = new RedeemServer(seed.toString());
        // Port 0 lets the system choose a free port, which getPort() then supplies for the client
        // URL.
        mServer.start(new InetSocketAddress("127.0.0.1", 0));
        // The upload key always comes from the seed; only the secret is a parameter, so a test can
        // pass a different one.
        setUp(seed.get("upload_secret").getAsString());
    }

    /**
     * Sets up the LuckyDogCore singleton; the signature test calls this again with another secret
     * against the same server.
     */
    private void setUp(String uploadSecret) {
        LuckyDogCore.getInstance().setup(RuntimeEnvironment.getApplication(), new LuckyDogCore.Params()
                .setServerUrl("http://127.0.0.1:" + mServer.getPort())
                .setApiKeyForUpload(mSeed.get("upload_key").getAsString())
                .setApiSecretForUpload(uploadSecret));
    }

    /**
     * Seed goods of one type in seed order, which the tests compare index by index with what the
     * server returns.
     */
    private List<JsonObject> seedGoods(int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement goods : mSeed.getAsJsonArray("goods")) {
            if (goods.getAsJsonObject().get("type").getAsInt() == type) {
                list.add(goods.getAsJsonObject());
            }
        }
        return list;
    }

    /**
     * exec() starts the async task, and Waits.until idles the main looper until doOnDone sets the
     * flag, so callbacks posted to the main thread can run. A task exception is rethrown as it is.
     */
    private static <T> T run(Task<Void, T> action) throws Throwable {
        CoreTask<Void, Void, T> task = action.async();
        AtomicBoolean done = new AtomicBoolean();
        task.doOnDone(v -> done.set(true)).exec();
        Waits.until(done::get);
        if (task.getException() != null) {
            throw task.getException();
        }
        return task.getResult();
    }

    /**
     * Returns the mErr of an ApiException; any other exception propagates, and success fails the
     * test, so the final 0 is never returned.
     */
    private static int error(Task<Void, ?> action) throws Throwable {
        try {
            run(action);
        } catch (ApiException e) {
            return e.mErr;
        }
        fail("not refused");
        return 0;
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("redeem", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PICTURE);
        }
        return file;
    }

    /**
     * costType 1 pays with cash and 2 with points, as the cash and point changes asserted below
     * show; one image URL is attached.
     */
    private static RedeemActionV2 redeem(JsonObject goods, int costType, String imageUrl) {
        return new RedeemActionV2(new RedeemParams()
                .setUserInfo(new UserInfoV2().setNickName("AnnLee").setEmail("ann@mail.example"))
                .setGoodsId(goods.get("id").getAsInt())
                .setCostType(costType)
                .setPayAccount("ann@mail.example")
                .setRedeemImage(Collections.singletonList(imageUrl)));
    }

    @Test
    public void loadingGivesTheUserAndTheGoodsOfEachType() throws Throwable {
        // Types 1 and 2 are loaded in turn, and the user fields must match the seed each time.
        for (int type = 1; type <= 2; type++) {
            Pair<UserInfoV2, List<Goods>> loaded = run(new UserStockAction(type));
            JsonObject user = mSeed.getAsJsonObject("user");
            assertEquals(user.get("cash").getAsString(), loaded.first.getCash());
            assertEquals(user.get("currency").getAsString(), loaded.first.getCurrency());
            assertEquals(user.get("point").getAsInt(), loaded.first.getPoint());
            List<JsonObject> seeded = seedGoods(type);
            assertEquals(seeded.size(), loaded.second.size());
            for (int i = 0; i < seeded.size(); i++) {
                // Each goods is serialized back with Gson and given its type, so the whole object
                // must equal the seed entry.
                JsonObject read = new Gson().toJsonTree(loaded.second.get(i)).getAsJsonObject();
                read.addProperty("type", type);
                assertEquals(seeded.get(i), read);
            }
        }
    }

    @Test
    public void redeemingWithAnUploadedImageLowersStockAndCashOrPoints() throws Throwable {
        // The returned URL must serve back exactly the uploaded bytes.
        String url = run(new ImgUploadAction(picture())).getUrl();
        assertArrayEquals(PICTURE, BaseAction.readAll(new URL(url).openStream()));

        JsonObject cash = seedGoods(1).get(0);
        JsonObject card = seedGoods(2).get(0);
        JsonObject user = mSeed.getAsJsonObject("user");
        run(redeem(cash, 1, url));
        run(redeem(card, 2, url));
        assertEquals(cash.get("stock").getAsInt() - 1, mServer.getStock(cash.get("id").getAsInt()));
        assertEquals(card.get("stock").getAsInt() - 1, mServer.getStock(card.get("id").getAsInt()));
        // Amounts are compared as BigDecimal so the string amounts subtract exactly;
        // BigDecimal.equals also compares scale, so a seed cash of 10.00 less a price of 5.00 must
        // come back from the server as 5.00, not 5.0.
        assertEquals(new BigDecimal(user.get("cash").getAsString()).subtract(new BigDecimal(cash.get("price").getAsString())),
                new BigDecimal(mServer.getCash()));
        assertEquals(user.get("point").getAsInt() - card.get("point_price").getAsInt(), mServer.getPoint());
        // The first recorded redemption must contain the uploaded image URL.
        assertTrue(mServer.getRedemptions().get(0).contains(url));

        // The seed's cash pays for one cash-out only.
        assertEquals(RedeemServer.ERROR_NOT_AFFORDABLE, error(redeem(cash, 1, url)));
        // The refused redemption leaves the stock where the first one put it.
        assertEquals(cash.get("stock").getAsInt() - 1, mServer.getStock(cash.get("id").getAsInt()));
    }

    @Test
    public void goodsOutOfStockAnswer10013AndTheRecoveryTimeLeft() throws Throwable {
        // The server is stopped and rebuilt because the stock lives in the seed it was built from.
        mServer.stop();
        for (JsonObject cash : seedGoods(1)) {
            cash.addProperty("stock", 0);
        }
        start(mSeed);
        // With every type-1 goods at stock 0, the list call is refused with code 10013.
        assertEquals(10013, error(new GoodsAction(1)));
        // Each card of the seed, in order, with its stock: one is out of stock.
        List<Goods> cards = run(new GoodsAction(2));
        List<JsonObject> seeded = seedGoods(2);
        assertEquals(seeded.size(), cards.size());
        for (int i = 0; i < seeded.size(); i++) {
            assertEquals(seeded.get(i).get("id").getAsInt(), cards.get(i).getId());
            assertEquals(seeded.get(i).get("stock").getAsInt(), cards.get(i).getStock());
        }

        // The time left must be positive and no longer than the seed's recovery_period.
        long left = run(new GoodsRecoveryAction()).getRecoveryTime();
        assertTrue(left > 0 && left <= mSeed.get("recovery_period").getAsLong());
    }

    @Test
    public void uploadWithAWrongSignatureIsRefused() throws Throwable {
        // Only the secret changes while the server keeps its own, so the upload signature does not
        // match and is refused with ERROR_SIGNATURE.
        setUp("not-the-upload-secret");
        assertEquals(RedeemServer.ERROR_SIGNATURE, error(new ImgUploadAction(picture())));
    }
}
