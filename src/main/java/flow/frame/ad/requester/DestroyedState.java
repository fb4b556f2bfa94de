/*
 * Final requester state: entering it reports destruction and clears the requester, and any later
 * prepare reports a failure with code -1 instead of loading.
 */
package flow.frame.ad.requester;

import android.support.annotation.Nullable;

/**
 * 销毁状态。
 */
public class DestroyedState extends AdState {

    @Override
    String getState() {
        return "DESTROYED";
    }

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        mAdRequester.performDestroyed();
        mAdRequester.clear();
    }

    @Override
    boolean prepare() {
        // 已经销毁的状态表示失败了
        mAdRequester.performAdFailed(-1);
        return super.prepare();
    }
}
