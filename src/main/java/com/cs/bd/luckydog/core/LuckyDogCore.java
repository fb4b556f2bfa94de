package com.cs.bd.luckydog.core;

import android.content.Context;

/**
 * The library's settings. The embedding app calls setup once, before any screen opens, with its
 * Context and its Params: the redeem server's address and the upload key and secret.
 */
public class LuckyDogCore {

    private static final LuckyDogCore sInstance = new LuckyDogCore();

    private Context mContext;
    private Params mParams;

    public static LuckyDogCore getInstance() {
        return sInstance;
    }

    /**
     * A later call replaces the settings of the earlier one.
     */
    public void setup(Context context, Params params) {
        mContext = context.getApplicationContext();
        mParams = params;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Null until setup runs.
     */
    public Params getParams() {
        return mParams;
    }

    /**
     * Chainable settings; every setter returns this.
     */
    public static class Params {
        private String mServerUrl;
        private String mApiKeyForUpload;
        private String mApiSecretForUpload;

        public String getServerUrl() {
            return mServerUrl;
        }

        /**
         * The redeem server's base address without a trailing slash, e.g. "http://127.0.0.1:8080".
         */
        public Params setServerUrl(String serverUrl) {
            mServerUrl = serverUrl;
            return this;
        }

        public String getApiKeyForUpload() {
            return mApiKeyForUpload;
        }

        public Params setApiKeyForUpload(String apiKeyForUpload) {
            mApiKeyForUpload = apiKeyForUpload;
            return this;
        }

        public String getApiSecretForUpload() {
            return mApiSecretForUpload;
        }

        public Params setApiSecretForUpload(String apiSecretForUpload) {
            mApiSecretForUpload = apiSecretForUpload;
            return this;
        }
    }
}
