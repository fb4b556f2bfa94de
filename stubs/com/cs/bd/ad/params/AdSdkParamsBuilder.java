// A plain stand-in for the maker's ad SDK, an ad service that is not rebuilt here.
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.http.AdSdkRequestHeader;
import com.cs.bd.ad.sdk.GdtAdCfg;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.TouTiaoAdCfg;

/**
 * The parameters of one ad request, made by its Builder. The stand-in keeps only what it reads:
 * the user and network settings are taken and dropped, since it serves no real ad network.
 */
public class AdSdkParamsBuilder {
    public final int mAdId;
    public final AdSdkApi.ILoadListener mListener;
    public final AdSet mSupportAdTypeArray;
    public final AdSet mFilterAdSourceArray;
    public final OuterAdLoader mOuterAdLoader;

    private AdSdkParamsBuilder(Builder builder) {
        mAdId = builder.mAdId;
        mListener = builder.mListener;
        mSupportAdTypeArray = builder.mSupportAdTypeArray;
        mFilterAdSourceArray = builder.mFilterAdSourceArray;
        mOuterAdLoader = builder.mOuterAdLoader;
    }

    public static class Builder {
        private final int mAdId;
        private final AdSdkApi.ILoadListener mListener;
        private AdSet mSupportAdTypeArray;
        private AdSet mFilterAdSourceArray;
        private OuterAdLoader mOuterAdLoader;

        /**
         * @param extras not read by the stand-in; the library passes null
         */
        public Builder(Context context, int adId, Object extras, AdSdkApi.ILoadListener listener) {
            mAdId = adId;
            mListener = listener;
        }

        public Builder buyuserchannel(String buyuserchannel) {
            return this;
        }

        public Builder cdays(int cdays) {
            return this;
        }

        public Builder userFrom(String userFrom) {
            return this;
        }

        public Builder s2SParams(AdSdkRequestHeader.S2SParams s2SParams) {
            return this;
        }

        public Builder appMonetApplicationId(String appMonetApplicationId) {
            return this;
        }

        public Builder moPubAdConfig(MoPubAdConfig moPubAdConfig) {
            return this;
        }

        public Builder touTiaoAdCfg(TouTiaoAdCfg touTiaoAdCfg) {
            return this;
        }

        public Builder gdtAdCfg(GdtAdCfg gdtAdCfg) {
            return this;
        }

        public Builder supportAdTypeArray(AdSet supportAdTypeArray) {
            mSupportAdTypeArray = supportAdTypeArray;
            return this;
        }

        public Builder filterAdSourceArray(AdSet filterAdSourceArray) {
            mFilterAdSourceArray = filterAdSourceArray;
            return this;
        }

        public Builder outerAdLoader(OuterAdLoader outerAdLoader) {
            mOuterAdLoader = outerAdLoader;
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
