// A plain stand-in for the maker's ad SDK, an ad service that is not rebuilt here.
package com.cs.bd.ad.http.bean;

/**
 * The ad source the SDK picked for a request: its source, its style and the ad unit to load.
 */
public class BaseModuleDataItemBean {
    private final int mAdvDataSource;
    private final int mOnlineAdvType;
    private final String mAdUnitId;

    public BaseModuleDataItemBean(int advDataSource, int onlineAdvType, String adUnitId) {
        mAdvDataSource = advDataSource;
        mOnlineAdvType = onlineAdvType;
        mAdUnitId = adUnitId;
    }

    public int getAdvDataSource() {
        return mAdvDataSource;
    }

    public int getOnlineAdvType() {
        return mOnlineAdvType;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }
}
