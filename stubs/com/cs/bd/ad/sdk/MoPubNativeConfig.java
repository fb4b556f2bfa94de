// A plain stand-in for the maker's ad SDK, an ad service that is not rebuilt here.
package com.cs.bd.ad.sdk;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

import java.util.Map;

/**
 * How MoPub native ads would be rendered; the stand-in renders none.
 */
public class MoPubNativeConfig {

    public MoPubNativeConfig(MoPubStaticNativeAdRenderer renderer, Map<String, Object> localExtras) {
    }
}
