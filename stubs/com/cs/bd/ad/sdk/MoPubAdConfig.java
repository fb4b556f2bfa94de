// A plain stand-in for the maker's ad SDK, an ad service that is not rebuilt here.
package com.cs.bd.ad.sdk;

/**
 * Settings for MoPub ads; the stand-in serves no MoPub ads and keeps none of them.
 */
public class MoPubAdConfig {

    public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig moPubNativeConfig) {
        return this;
    }
}
