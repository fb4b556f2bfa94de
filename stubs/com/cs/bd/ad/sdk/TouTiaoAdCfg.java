// A plain stand-in for the maker's ad SDK, an ad service that is not rebuilt here.
package com.cs.bd.ad.sdk;

/**
 * Settings for the TouTiao network; the stand-in serves no such network and keeps none of them.
 */
public class TouTiaoAdCfg {

    /**
     * @param adSlot the network's ad slot description
     */
    public TouTiaoAdCfg(Object adSlot) {
    }

    public void setUseBannerAdExpress(boolean useBannerAdExpress) {
    }

    public void setUseInterstitialAdExpress(boolean useInterstitialAdExpress) {
    }
}
