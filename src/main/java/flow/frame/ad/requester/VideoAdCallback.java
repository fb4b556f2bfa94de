/*
 * Requester listener that keeps one flag: it is cleared whenever a new ad loads and set when the
 * video ends, so isVideoFinished reports only on the ad most recently loaded.
 */
package flow.frame.ad.requester;

/**
 * 视频广告回调，记录视频是否已播放完毕：广告 SDK 回调播放结束，或者通过
 * {@link AdRequester#notifyVideoFinished()}直接通知
 */
public class VideoAdCallback extends AdRequester.Listener {
    private boolean mVideoFinished;

    @Override
    public void onAdLoaded(AdRequester requester, LoadedAd loadedAd) {
        super.onAdLoaded(requester, loadedAd);
        // A new ad starts unplayed.
        mVideoFinished = false;
    }

    @Override
    public void onAdVideoFinished(AdRequester requester) {
        super.onAdVideoFinished(requester);
        mVideoFinished = true;
    }

    /**
     * 标记当前广告的视频已播放完毕
     */
    public void setOnceVideoFinished() {
        // Sets the same flag as onAdVideoFinished; a later onAdLoaded clears it again.
        mVideoFinished = true;
    }

    public boolean isVideoFinished() {
        return mVideoFinished;
    }
}
