/*
 * Links one outside ad object to an outside IOutLoaderListener and forwards ad events to it.
 * attach binds the pair, and the invoke methods pass the current object to the matching listener
 * method. The load result, whether success or failure, is forwarded at most once per attach, and
 * close at most once; volatile flags track this and are reset by clear and attach. Show, click and
 * video-finish events are forwarded every time. fixCloseCallback watches a given activity class
 * and runs the close path when that activity finishes, with the close flag keeping this to one
 * call.
 */
package flow.frame.ad.opt;

import android.app.Activity;
import android.app.Application;

import flow.frame.lib.IAdHelper;
import flow.frame.util.ActivityListenerImpl;
import flow.frame.util.FlowLog;

/**
 * 关联外部广告对象与外部回调
 *
 */
public class OutAdLinker {

    protected final String mTag;

    public OutAdLinker(String tag) {
        mTag = tag;
    }

    /**
     * 外部调用的广告对象
     *
     * @see #attach(Object, IAdHelper.IOutLoaderListener)
     * @see #setOutAdObj(Object)
     */
    private volatile Object mOutAdObj;

    /**
     * Every invoke method copies this into a local before the null check, so a concurrent clear
     * between check and call cannot cause a NullPointerException.
     */
    private volatile IAdHelper.IOutLoaderListener mOutLoaderCallback;

    /**
     * 加载结果回调只调用一次
     */
    private volatile boolean mOnceInvokeResult;

    /**
     * 关闭回调只调用一次
     */
    private volatile boolean mOnceInvokeClosed;

    /**
     * 清空关联信息
     */
    public void clear() {
        // Resetting both flags lets a reused linker report a new result and a new close.
        mOutAdObj = null;
        mOutLoaderCallback = null;
        mOnceInvokeResult = false;
        mOnceInvokeClosed = false;
    }

    /**
     * Replaces only the object; the listener and flags stay, so later callbacks pass the new
     * object.
     */
    public OutAdLinker setOutAdObj(Object outAdObj) {
        mOutAdObj = outAdObj;
        return this;
    }

    /**
     * 关联外部调用广告对象
     *
     * @param attachedAdObj      外部调用的广告对象
     * @param outLoaderCallback 外部广告结果回调
     */
    public final OutAdLinker attach(Object attachedAdObj, IAdHelper.IOutLoaderListener outLoaderCallback) {
        // attach starts from a cleared state, so the once-only rules apply per attached ad rather
        // than per linker.
        clear();
        mOutAdObj = attachedAdObj;
        mOutLoaderCallback = outLoaderCallback;
        mOnceInvokeResult = false;
        mOnceInvokeClosed = false;
        return this;
    }

    /**
     * 调用广告加载成功回调，需保证已经进行过{@link #attach(Object, IAdHelper.IOutLoaderListener)}关联操作
     */
    public void invokeOutLoadSuccess(boolean fromCache) {
        // Success and failure share one flag, so whichever comes first wins; after a success,
        // invokeOutLoadFailed(3) is ignored.
        if (mOnceInvokeResult) {
            return;
        }
        // The flag is set even when no listener is bound, so a result invoked with no listener is
        // consumed until the next clear or attach.
        mOnceInvokeResult = true;
        IAdHelper.IOutLoaderListener outCallback = mOutLoaderCallback;
        if (outCallback != null) {
            outCallback.onFinish(mOutAdObj);
        }
    }

    /**
     * 调用广告加载失败回调，需保证已经进行过{@link #attach(Object, IAdHelper.IOutLoaderListener)}关联操作
     */
    public void invokeOutLoadFailed(int errCode) {
        if (mOnceInvokeResult) {
            return;
        }
        mOnceInvokeResult = true;
        IAdHelper.IOutLoaderListener outCallback = mOutLoaderCallback;
        if (outCallback != null) {
            outCallback.onException(errCode);
        }
    }

    /**
     * 调用广告展示回调，需保证已经进行过{@link #attach(Object, IAdHelper.IOutLoaderListener)}关联操作
     */
    public void invokeOutLoaderOnAdShowed() {
        // No once-guard here, so each call reaches the listener again.
        IAdHelper.IOutLoaderListener outCallback = mOutLoaderCallback;
        if (outCallback != null) {
            outCallback.onAdShowed(mOutAdObj);
        }
    }

    /**
     * 调用广告点击回调，需保证已经进行过{@link #attach(Object, IAdHelper.IOutLoaderListener)}关联操作
     */
    public void invokeOutLoaderOnAdClicked() {
        IAdHelper.IOutLoaderListener outCallback = mOutLoaderCallback;
        if (outCallback != null) {
            outCallback.onAdClicked(mOutAdObj);
        }
    }

    /**
     * 调用广告视频播放完成回调，需保证已经进行过{@link #attach(Object, IAdHelper.IOutLoaderListener)}关联操作
     */
    public void invokeOutLoaderOnAdVideoPlayFinish() {
        IAdHelper.IOutLoaderListener outCallback = mOutLoaderCallback;
        if (outCallback != null) {
            outCallback.onAdVideoPlayFinish(mOutAdObj);
        }
    }

    /**
     * 调用广告关闭回调，需保证已经进行过{@link #attach(Object, IAdHelper.IOutLoaderListener)}关联操作
     */
    public void invokeOutLoaderOnAdClosed() {
        // Guarded because this method can be reached both from the ad and from the activity
        // callbacks below.
        if (mOnceInvokeClosed) {
            return;
        }
        mOnceInvokeClosed = true;
        IAdHelper.IOutLoaderListener outCallback = mOutLoaderCallback;
        if (outCallback != null) {
            outCallback.onAdClosed(mOutAdObj);
        }
    }

    /**
     * 监听给定activity的生命周期，当该activity关闭时，主动触发关闭回调
     *
     * @param tag         用于日志跟踪调试，添加标识
     * @param app         用于注册生命周期监听的{@link Application}对象
     * @param splashActCz 给定的展示广告的activity类
     */
    @SuppressWarnings("unchecked")
    protected void fixCloseCallback(final String tag, Application app, final Class splashActCz) throws Throwable {
        // Each call adds another registration on the application.
        app.registerActivityLifecycleCallbacks(new ActivityListenerImpl() {
            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                // Pause with isFinishing catches the close before destroy; the comparison is on
                // the exact class, so subclasses of the given activity do not match.
                if (activity.isFinishing() && activity.getClass() == splashActCz) {
                    FlowLog.d(tag, "onActivityPaused: 监听到 ", splashActCz, " 的界面关闭，主动触发 close 方法");
                    OutAdLinker.this.invokeOutLoaderOnAdClosed();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                // Destroy has no isFinishing check; because of the close flag, only the first of
                // pause or destroy reaches the listener.
                if (activity.getClass() == splashActCz) {
                    FlowLog.d(tag, "onActivityDestroyed: 监听到 ", splashActCz, " 的界面关闭，主动触发 close 方法");
                    OutAdLinker.this.invokeOutLoaderOnAdClosed();
                }
            }
        });
    }
}
