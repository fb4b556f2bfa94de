// A plain stand-in for the maker's ad SDK, an ad service that is not rebuilt here.
package com.cs.bd.ad.sdk;

/**
 * Settings for the GDT network; the stand-in serves no such network and keeps none of them.
 */
public class GdtAdCfg {

    public void setInfoFlowAdCfg(int pageNumber, int channel, boolean manualOperation) {
    }

    public void setUseNativeAdExpress(boolean useNativeAdExpress) {
    }
}
