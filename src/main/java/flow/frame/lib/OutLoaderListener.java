/*
 * Splits an outer loader's callbacks two ways. Load results (onFinish, onException) are logged
 * with the ad source and passed on to the SDK's outer source listener. Show, click, video-finish
 * and close events go straight to the IAdListener. All three references are fixed at construction,
 * so one instance serves a single source and a single listener pair.
 */
package flow.frame.lib;

import com.cs.bd.ad.params.OuterAdLoader;

import flow.frame.util.FlowLog;

/**
 * 外部加载器的回调：加载结果交给广告 SDK，展示、点击、视频与关闭事件交给{@link IAdHelper.IAdListener}
 */
public class OutLoaderListener implements IAdHelper.IOutLoaderListener {
    private static final String TAG = AdHelper.TAG + "_OutLoaderListener";
    private final OuterAdLoader.OuterSdkAdSourceListener mSdkListener;
    private final AdSource mAdSource;
    private final IAdHelper.IAdListener mAdListener;

    public OutLoaderListener(OuterAdLoader.OuterSdkAdSourceListener sdkListener, AdSource adSource,
                             IAdHelper.IAdListener adListener) {
        mSdkListener = sdkListener;
        mAdSource = adSource;
        mAdListener = adListener;
    }

    @Override
    public void onFinish(Object adObj) {
        FlowLog.d(TAG, "onFinish: ", mAdSource, " 加载到 ", adObj);
        mSdkListener.onFinish(adObj);
    }

    @Override
    public void onException(int errCode) {
        FlowLog.d(TAG, "onException: ", mAdSource, " 加载失败：", errCode);
        mSdkListener.onException(errCode);
    }

    @Override
    public void onAdShowed(Object adObj) {
        mAdListener.onAdShowed(adObj);
    }

    @Override
    public void onAdClicked(Object adObj) {
        mAdListener.onAdClicked(adObj);
    }

    @Override
    public void onAdVideoPlayFinish(Object adObj) {
        // The loader's video-finish event is delivered as the listener's onVideoPlayFinish, whose
        // name differs.
        mAdListener.onVideoPlayFinish(adObj);
    }

    @Override
    public void onAdClosed(Object adObj) {
        mAdListener.onAdClosed(adObj);
    }
}
