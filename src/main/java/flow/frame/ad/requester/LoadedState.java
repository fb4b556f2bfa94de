/*
 * Holds the ad handed over by LoadingState. Entering needs a non-null LoadedAd, tells its opt the
 * ad loaded, then notifies the requester. Leaving destroys the ad object and drops the reference,
 * and reset returns to IdleState.
 */
package flow.frame.ad.requester;

import android.support.annotation.Nullable;

/**
 * 已加载的状态。
 */
public class LoadedState extends AdState {
    private LoadedAd mLoadedAd;

    @Override
    String getState() {
        return "LOADED";
    }

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        // A null parameter fails fast here because every later call dereferences mLoadedAd.
        if (params == null) {
            throw new IllegalStateException();
        }
        mLoadedAd = ((LoadedAd) params);

        mLoadedAd.opt.onLoaded(mAdRequester, mLoadedAd.adObj);

        mAdRequester.performAdLoaded(mLoadedAd);
    }

    @Override
    public LoadedAd getLoadedAd() {
        return mLoadedAd;
    }

    @Override
    boolean reset() {
        moveTo(IdleState.class);
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mLoadedAd.opt.destroy(mAdRequester, mLoadedAd.adObj);
        mLoadedAd = null;
    }
}
