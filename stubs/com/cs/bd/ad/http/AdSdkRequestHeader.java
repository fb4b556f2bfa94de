// A plain stand-in for the maker's ad SDK, an ad service that is not rebuilt here.
package com.cs.bd.ad.http;

public class AdSdkRequestHeader {

    /**
     * Settings for server-to-server ad sources.
     */
    public static class S2SParams {
        public String mApplovinPlacement;
    }
}
