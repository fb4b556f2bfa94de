package flow.frame.ad.requester;

import flow.frame.async.Threads;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

/**
 * 失败后重新加载的广告启动器：一轮请求最多加载{@code times}次
 */
public class RetryAdLauncher extends AdRequester.Listener implements AdRequester.IAdLauncher {

    private final String mTag;

    private final int mTimes;

    /**
     * 本轮已加载次数
     */
    private int mLoadedTimes;

    /**
     * 下一次加载是否为重试，否则为新一轮请求
     */
    private boolean mRetrying;

    private RetryAdLauncher(String tag, int times) {
        mTag = tag + "_Retry";
        mTimes = times;
    }

    /**
     * @param times 一轮请求的加载次数，含第一次
     */
    public static AdRequester.IAdLauncher newLauncher(String tag, int times) {
        return new RetryAdLauncher(tag, times);
    }

    @Override
    public void launch(IAdHelper.IAdLoader loader, AdRequester requester) {
        // Listening to the requester shows the failures; clear() drops this listener, so it is
        // added again where missing.
        if (!requester.contains(this)) {
            requester.add(this);
        }
        mLoadedTimes = mRetrying ? mLoadedTimes + 1 : 1;
        mRetrying = false;
        FlowLog.d(mTag, "launch: 第", mLoadedTimes, "次加载，最多", mTimes, "次");
        loader.load(requester);
    }

    @Override
    public void onAdFailed(final AdRequester requester, int errCode) {
        super.onAdFailed(requester, errCode);
        if (mLoadedTimes >= mTimes) {
            FlowLog.d(mTag, "onAdFailed: 加载次数已用完，不再重试");
            return;
        }
        // Posted, so every listener hears this failure before the next load starts.
        mRetrying = true;
        Threads.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requester.isIdle() && mRetrying) {
                    FlowLog.d(mTag, "onAdFailed: 重试加载");
                    requester.prepare();
                }
            }
        });
    }
}
