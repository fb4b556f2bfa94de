// A plain stand-in for the maker's ad SDK, an ad service that is not rebuilt here.
package com.cs.bd.ad.params;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

/**
 * A loader the app hands to the SDK to load an ad source itself. The SDK sets the ad source info
 * before it calls loadAd, and waits getTimeOut() milliseconds for the loader's report.
 */
public abstract class OuterAdLoader {
    private BaseModuleDataItemBean mAdSourceInfo;

    public abstract void loadAd(OuterSdkAdSourceListener outerSdkAdSourceListener);

    public abstract long getTimeOut();

    public BaseModuleDataItemBean getAdSourceInfo() {
        return mAdSourceInfo;
    }

    public void setAdSourceInfo(BaseModuleDataItemBean adSourceInfo) {
        mAdSourceInfo = adSourceInfo;
    }

    /**
     * Where the outer loader reports its result; callable from any thread.
     */
    public interface OuterSdkAdSourceListener {
        void onFinish(Object adObj);

        void onException(int errCode);
    }
}
