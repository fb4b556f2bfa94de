/*
 * Stand-in for the project's redeem server, which can't be had: a small working replacement that
 * answers the five requests of com.cs.bd.luckydog.core.http.api from its own state. Plain Java
 * (the JDK's HttpServer and Gson), no Android classes.
 */
package com.cs.bd.luckydog.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the user's cash, currency and points, the goods with their stock, the uploaded images and
 * the redemptions, all seeded from a JSON file (seed.json beside this file is the default). Every
 * answer to a request is {"code": 0, "data": ...}, or {"code": error, "msg": ...} when refused.
 * Each recovery_period (ms) from the start, every goods' stock is set back to its seeded stock.
 */
public class RedeemServer {

    public static final String DEFAULT_SEED = "stubs/com/cs/bd/luckydog/server/seed.json";

    public static final int ERROR_BAD_REQUEST = 10001;
    public static final int ERROR_SIGNATURE = 10002;
    public static final int ERROR_NO_STOCK = 10013;
    public static final int ERROR_NOT_AFFORDABLE = 10014;

    private static final Gson GSON = new Gson();

    private final Seed mState;
    private final Map<Integer, Integer> mSeedStock = new HashMap<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();
    private final List<String> mRedemptions = new ArrayList<>();
    private long mNextRecovery;
    private HttpServer mServer;

    /**
     * Starts the server on all local addresses: args are the port and, optionally, the seed file.
     */
    public static void main(String[] args) throws IOException {
        String seedPath = args.length > 1 ? args[1] : DEFAULT_SEED;
        RedeemServer server = new RedeemServer(readSeed(seedPath));
        server.start(new InetSocketAddress(Integer.parseInt(args[0])));
        System.out.println("Redeem server stand-in on port " + server.getPort() + ", seed " + seedPath);
    }

    public static String readSeed(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    public RedeemServer(String seedJson) {
        mState = GSON.fromJson(seedJson, Seed.class);
        for (Goods goods : mState.mGoods) {
            mSeedStock.put(goods.mId, goods.mStock);
        }
        mNextRecovery = System.currentTimeMillis() + mState.mRecoveryPeriod;
    }

    public void start(InetSocketAddress address) throws IOException {
        mServer = HttpServer.create(address, 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized String getCash() {
        return mState.mUser.mCash;
    }

    public synchronized int getPoint() {
        return mState.mUser.mPoint;
    }

    public synchronized int getStock(int goodsId) {
        return findGoods(goodsId).mStock;
    }

    /**
     * The body of every redemption taken, oldest first.
     */
    public synchronized List<String> getRedemptions() {
        return new ArrayList<>(mRedemptions);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = mUploads.get(path.substring("/files/".length()));
                }
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
                    send(exchange, 200, type != null ? type : "application/octet-stream", file);
                }
                return;
            }
            JsonObject answer = new JsonObject();
            try {
                JsonElement data;
                synchronized (this) {
                    recover();
                    data = answer(exchange, exchange.getRequestMethod() + " " + path, body);
                }
                if (data == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                answer.addProperty("code", 0);
                answer.add("data", data);
            } catch (Refusal refusal) {
                answer.addProperty("code", refusal.mCode);
                answer.addProperty("msg", refusal.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The data answered to a request, or null for an unknown one.
     */
    private JsonElement answer(HttpExchange exchange, String request, byte[] body) throws Refusal {
        if ("GET /api/v2/user/stock".equals(request)) {
            JsonObject data = new JsonObject();
            data.add("user", GSON.toJsonTree(mState.mUser));
            data.add("goods", GSON.toJsonTree(goodsOfType(getType(exchange), false)));
            return data;
        } else if ("GET /api/v2/goods".equals(request)) {
            int type = getType(exchange);
            if (goodsOfType(type, true).isEmpty()) {
                throw new Refusal(ERROR_NO_STOCK, "no goods of this type in stock");
            }
            return GSON.toJsonTree(goodsOfType(type, false));
        } else if ("GET /api/v2/goods/recovery".equals(request)) {
            JsonObject data = new JsonObject();
            data.addProperty("recovery_time", mNextRecovery - System.currentTimeMillis());
            return data;
        } else if ("POST /api/v2/upload".equals(request)) {
            return upload(exchange, body);
        } else if ("POST /api/v2/redeem".equals(request)) {
            return redeem(new String(body, StandardCharsets.UTF_8));
        }
        return null;
    }

    private JsonElement upload(HttpExchange exchange, byte[] body) throws Refusal {
        String key = exchange.getRequestHeaders().getFirst("X-Api-Key");
        String signature = exchange.getRequestHeaders().getFirst("X-Signature");
        if (!mState.mUploadKey.equals(key) || signature == null
                || !MessageDigest.isEqual(sign(mState.mUploadSecret, body), signature.getBytes(StandardCharsets.UTF_8))) {
            throw new Refusal(ERROR_SIGNATURE, "wrong upload key or signature");
        }
        String name = String.valueOf(mUploads.size() + 1);
        mUploads.put(name, body);
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name);
        return data;
    }

    private JsonElement redeem(String body) throws Refusal {
        Redemption redemption = GSON.fromJson(body, Redemption.class);
        Goods goods = findGoods(redemption.mGoodsId);
        if (goods == null) {
            throw new Refusal(ERROR_BAD_REQUEST, "no goods " + redemption.mGoodsId);
        }
        if (goods.mStock <= 0) {
            throw new Refusal(ERROR_NO_STOCK, "goods " + goods.mId + " is out of stock");
        }
        User user = mState.mUser;
        if (redemption.mCostType == 1) {
            BigDecimal left = new BigDecimal(user.mCash).subtract(new BigDecimal(goods.mPrice));
            if (left.signum() < 0) {
                throw new Refusal(ERROR_NOT_AFFORDABLE, "not enough cash");
            }
            user.mCash = left.toPlainString();
        } else if (redemption.mCostType == 2) {
            if (user.mPoint < goods.mPointPrice) {
                throw new Refusal(ERROR_NOT_AFFORDABLE, "not enough points");
            }
            user.mPoint -= goods.mPointPrice;
        } else {
            throw new Refusal(ERROR_BAD_REQUEST, "unknown cost type " + redemption.mCostType);
        }
        goods.mStock--;
        mRedemptions.add(body);
        System.out.println("Redeemed: " + body);
        return new JsonObject();
    }

    /**
     * Sets every stock back to its seed once a recovery period has passed.
     */
    private void recover() {
        long now = System.currentTimeMillis();
        if (now >= mNextRecovery) {
            for (Goods goods : mState.mGoods) {
                goods.mStock = mSeedStock.get(goods.mId);
            }
            long period = mState.mRecoveryPeriod;
            mNextRecovery += ((now - mNextRecovery) / period + 1) * period;
        }
    }

    private List<Goods> goodsOfType(int type, boolean inStockOnly) {
        List<Goods> list = new ArrayList<>();
        for (Goods goods : mState.mGoods) {
            if (goods.mType == type && (!inStockOnly || goods.mStock > 0)) {
                list.add(goods);
            }
        }
        return list;
    }

    private Goods findGoods(int id) {
        for (Goods goods : mState.mGoods) {
            if (goods.mId == id) {
                return goods;
            }
        }
        return null;
    }

    private static int getType(HttpExchange exchange) throws Refusal {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("type=")) {
                    try {
                        return Integer.parseInt(pair.substring("type=".length()));
                    } catch (NumberFormatException e) {
                        break;
                    }
                }
            }
        }
        throw new Refusal(ERROR_BAD_REQUEST, "no goods type asked");
    }

    /**
     * The lower-case hex HMAC-SHA256 of data under secret, as its UTF-8 bytes.
     */
    private static byte[] sign(String secret, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static class Refusal extends Exception {
        final int mCode;

        Refusal(int code, String msg) {
            super(msg);
            mCode = code;
        }
    }

    private static class Seed {
        @SerializedName("upload_key")
        String mUploadKey;
        @SerializedName("upload_secret")
        String mUploadSecret;
        @SerializedName("recovery_period")
        long mRecoveryPeriod;
        @SerializedName("user")
        User mUser;
        @SerializedName("goods")
        List<Goods> mGoods;
    }

    private static class User {
        @SerializedName("cash")
        String mCash;
        @SerializedName("currency")
        String mCurrency;
        @SerializedName("point")
        int mPoint;
    }

    private static class Goods {
        @SerializedName("id")
        int mId;
        @SerializedName("type")
        int mType;
        @SerializedName("name")
        String mName;
        @SerializedName("description")
        String mDescription;
        @SerializedName("price")
        String mPrice;
        @SerializedName("currency_symbol")
        String mCurrencySymbol;
        @SerializedName("point_price")
        int mPointPrice;
        @SerializedName("stock")
        int mStock;
    }

    /**
     * What the server reads of a redemption; the whole body is kept as sent.
     */
    private static class Redemption {
        @SerializedName("goodsId")
        int mGoodsId;
        @SerializedName("costType")
        int mCostType;
    }
}
