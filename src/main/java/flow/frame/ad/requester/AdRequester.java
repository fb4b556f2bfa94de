/*
 * Manages one ad request through a StateCtrl of AdState objects (idle, loading, loaded,
 * destroyed). Public prepare, reset and destroy, and the SDK callbacks onAdInfoFinish and
 * onAdFail, all go to the current state. The constructor keeps only the options the ad hook
 * accepts, attaches them, and starts in IdleState, or in DestroyedState if none remain. Results
 * reach registered Listener objects through MultiAdRequesterListener, via the perform methods and
 * the show, click, close and video overrides. Loads start through an IAdLauncher: by default it
 * calls load directly, and setRetry swaps in a retry launcher. auto and automatic can tie destroy
 * to an owner's lifecycle.
 */
package flow.frame.ad.requester;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import flow.frame.activity.ClearLifeCycle;
import flow.frame.activity.ILifeCycle;
import flow.frame.ad.opt.AbsAdOpt;
import flow.frame.async.Threads;
import flow.frame.lib.AdHook;
import flow.frame.lib.Env;
import flow.frame.lib.IAdHelper;
import flow.frame.lib.IAdHook;
import flow.frame.util.DataUtil;
import flow.frame.util.FlowLog;
import flow.frame.util.StateCtrl;
import flow.frame.util.callback.Callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础的广告请求对象，用于管理一个广告请求整个流程的生命周期
 *
 */
public class AdRequester extends AdListenerImpl {

    /**
     * 利用单例缓存，避免未提供实现时，反复去寻找
     *
     * @see #getAdHook()
     */
    private static IAdHook sAdHook;

    /**
     * 超过该时间认定为广告过期
     */
    private static final long AD_AVAILABLE_DURATION = 60 * 60 * 1000L;

    protected final Context mContext;

    public Context getContext() {
        return mContext;
    }

    protected final Env mEnv;

    /**
     * Package-private so the state classes in this package can read it directly.
     */
    final int mAdId;

    //在构造函数中保证能够赋值
    public final String mTag;

    /**
     * Holds only hook-accepted options in their given order; findOpt returns the first one that
     * can handle an object.
     */
    protected final List<AbsAdOpt> mAdOpts;

    /**
     * The constructor's callback runs setup on each AdState it receives, binding it to this
     * requester and giving it its log tag.
     */
    private final StateCtrl<AdState> mCtrl;

    public int getAdId() {
        return mAdId;
    }

    public Object mLabel;

    /**
     * Created on the first setLabel(key, value) call; it stays null until then.
     */
    private Map<String, Object> mLabels;

    /**
     * 记录最后一次错误码
     */
    private Integer mLastAdFailedCode;

    private ClearLifeCycle mLifeCycle;

    @Override
    public String toString() {
        // Builds a JSON-like string; the state is printed from the current state's tag.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"mAdId\":").append(mAdId);
        sb.append(",\"mTag\":\"").append(mTag).append('\"');
        sb.append(",\"mState\":").append(mCtrl.getCurrent().mTag);
        sb.append('}');
        return sb.toString();
    }

    /**
     * 获取广告钩子，当前运行环境不存在实现类时使用空实现
     */
    @NonNull
    public static IAdHook getAdHook() {
        // The cached hook is shared by all requesters, and the check is not synchronized. If
        // AdHook.getInstance throws or returns null, IAdHook.EMPTY is cached, so the lookup is not
        // retried.
        if (sAdHook == null) {
            try {
                sAdHook = AdHook.getInstance();
            } catch (Throwable e) {
                FlowLog.e("AdRequester", "getAdHook: 当前运行环境不存在 AdHook 实现类，使用空实现替代");
            }
            if (sAdHook == null) {
                sAdHook = IAdHook.EMPTY;
            }
        }
        return sAdHook;
    }

    /**
     * 创建广告请求器，只保留广告钩子接受的opt
     */
    public AdRequester(String tag, Context context, Env env, int adId, AbsAdOpt... availableAdOpts) {
        // hashCode tells apart requesters that share a tag and id; for example, tag "splash" with
        // adId 5 gives "splash_adId5_" followed by the hash.
        mTag = tag + "_adId" + adId + "_" + hashCode();
        mContext = context;
        mAdId = adId;
        mEnv = env;
        int len = DataUtil.getSize(availableAdOpts);
        // Passing no options at all is rejected outright, while options that are all filtered out
        // below lead to DestroyedState instead.
        if (len == 0) {
            throw new IllegalArgumentException();
        }
        mAdOpts = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            AbsAdOpt opt = availableAdOpts[i];
            // Options the hook rejects are dropped and never get onAttach.
            if (getAdHook().acceptAd(opt)) {
                mAdOpts.add(opt);
            }
        }
        FlowLog.d(mTag, "AdRequester: 创建对象，使用 adId = " + adId);
        mCtrl = new StateCtrl<>(new Callback<AdState>() {
            @Override
            public void onCall(AdState adState) {
                adState.setup(AdRequester.this);
            }
        });

        final int optCount = DataUtil.getSize(mAdOpts);
        // The state machine starts before onAttach runs, so an option can already query the
        // requester's state when it is attached.
        if (optCount > 0) {
            FlowLog.d(mTag, "AdRequester: 创建完毕，可请求的 opt 个数为: ", optCount);
            mCtrl.start(IdleState.class);
            for (AbsAdOpt adOpt : mAdOpts) {
                adOpt.onAttach(this);
            }
        } else {
            FlowLog.d(mTag, "AdRequester: 创建完毕，但不存在可请求的 opt，判定为状态异常，直接销毁");
            // Starting destroyed means later prepare and reset calls go to DestroyedState.
            mCtrl.start(DestroyedState.class);
        }
    }

    /**
     * 查找一个可处理给定广告对象{@code adObj}的{@link AbsAdOpt}
     */
    @Nullable
    AbsAdOpt findOpt(Object adObj) {
        // Picks the first option whose canHandle returns true. An exception from canHandle is
        // logged and treated as a no, and the search continues; the result is null if no option
        // matches.
        AbsAdOpt handledOpt = null;

        for (AbsAdOpt opt : mAdOpts) {
            try {
                if (opt.canHandle(adObj)) {
                    handledOpt = opt;
                    break;
                }
            } catch (Throwable e) {
                FlowLog.d(mTag, "findOpt: 检查可用的 opt 时发生异常，检查项为：" + opt, e);
            }
        }
        return handledOpt;
    }

    /*===============更新广告Item相关===============*/

    /**
     * 获取已经获取到的广告项
     *
     * @return 如果当前状态未成功，则返回null
     */
    @Nullable
    public LoadedAd getLoadedAd() {
        // Non-null only when the current state overrides getLoadedAd; the AdState default returns
        // null.
        return mCtrl.getCurrent().getLoadedAd();
    }

    public String getState() {
        return mCtrl.getCurrent().getState();
    }

    public String getStateTag() {
        return mCtrl.getCurrent().mTag;
    }

    public boolean isIdle() {
        return mCtrl.getCurrent() instanceof IdleState;
    }

    public boolean isLoading() {
        return mCtrl.getCurrent() instanceof LoadingState;
    }

    public boolean isLoaded() {
        return mCtrl.getCurrent() instanceof LoadedState;
    }

    public boolean isDestroyed() {
        return mCtrl.getCurrent() instanceof DestroyedState;
    }

    @Override
    public final void onAdInfoFinish(boolean isCache, IAdHelper.IAdItem adItem) {
        super.onAdInfoFinish(isCache, adItem);
        // super runs first, then the current state decides what the item means.
        mCtrl.getCurrent().onAdInfoFinish(adItem);
    }

    public Integer getLastAdFailedCode() {
        return mLastAdFailedCode;
    }

    @Override
    public final void onAdFail(int statusCode) {
        super.onAdFail(statusCode);
        // The code is stored before the state reacts, so code reached from the state's onAdFail
        // can already read it.
        mLastAdFailedCode = statusCode;
        mCtrl.getCurrent().onAdFail(statusCode);
    }

    /**
     * 在非加载状态下拿到广告时，主动销毁该广告
     */
    void onAdLoadedInErrState(AdState cur, IAdHelper.IAdItem adItem) {
        FlowLog.d(cur.mTag, "onAdLoadedInErrState: 异常状态主动销毁广告");
        // An ad arriving outside LoadingState is destroyed through the option that owns it; if no
        // option claims it, the failure is only logged.
        final Object adObj = adItem.getAdObject();
        final AbsAdOpt opt = findOpt(adObj);
        if (opt != null) {
            opt.destroy(this, adObj);
            FlowLog.d(cur.mTag, "onAdLoadedInErrState: 主动销毁结束");
        } else {
            FlowLog.e(cur.mTag, "onAdLoadedInErrState: 无找到能够处理", adObj, "的opt，销毁失败");
        }
    }

    /**
     * Hook for failures outside LoadingState; here it does nothing, so AdState's log is the only
     * trace.
     */
    void onAdFailedInErrState(AdState cur, int statusCode) {
    }

    public boolean prepare() {
        // Returns the state's answer; the AdState default refuses with false.
        return mCtrl.getCurrent().prepare();
    }

    public void destroy() {
        mCtrl.getCurrent().destroy();
    }

    public boolean reset() {
        return mCtrl.getCurrent().reset();
    }

    /**
     * 指定重试次数
     */
    public AdRequester setRetry(@IntRange(from = 1) int retryTimes) {
        // Passes retryTimes + 1 to the launcher; setRetry(2) passes 3.
        return setLauncher(RetryAdLauncher.newLauncher(mTag, retryTimes + 1));
    }

    public AdRequester setLauncher(IAdLauncher launcher) {
        mLauncher = launcher;
        return this;
    }

    protected void launchLoader(IAdHelper.IAdLoader loader) {
        // With the default LAUNCHER, this is simply loader.load(this).
        mLauncher.launch(loader, this);
    }

    /**
     * 若已加载成功的广告超过{@link #AD_AVAILABLE_DURATION}时长，判定广告超时并销毁
     *
     * @return 返回true则表示超时，否则未超时
     */
    public boolean checkWasted() {
        return checkWasted(AD_AVAILABLE_DURATION, true);
    }

    /**
     * 若已加载成功的广告超过{@link #AD_AVAILABLE_DURATION}时长，判定广告超时：
     * <ul>
     * <li>{@code needDestroy}为true，则销毁</li>
     * <li>{@code needDestroy}为false，则重置</li>
     * </ul>
     *
     * @return 返回true则表示超时，否则未超时
     */
    public boolean checkWasted(boolean needDestroy) {
        return checkWasted(AD_AVAILABLE_DURATION, needDestroy);
    }

    /**
     * 若已加载成功的广告超过{@code availableDuration}时长，判定广告超时：
     * <ul>
     * <li>{@code needDestroy}为true，则销毁</li>
     * <li>{@code needDestroy}为false，则重置</li>
     * </ul>
     *
     * @param availableDuration 能接受的广告可用时长
     * @param needDestroy       是否需要销毁广告
     * @return 返回true则表示超时，否则未超时
     */
    public boolean checkWasted(long availableDuration, boolean needDestroy) {
        boolean result = true;
        final LoadedAd loadedAd = getLoadedAd();
        // Without a loaded ad the timestamp is -1, which fails the positive check, so the result
        // is false.
        final long loadedTimestamp = loadedAd != null ? loadedAd.loadedTimestamp : -1L;
        // Wasted only when the duration is positive, a timestamp is set, and the age exceeds the
        // duration. With the default of 3,600,000 ms, an ad loaded at T is wasted at T+3,600,001.
        // A duration of 0 or less never counts as wasted.
        if (availableDuration > 0L && loadedTimestamp > 0L && System.currentTimeMillis() - loadedTimestamp > availableDuration) {
            if (needDestroy) {
                FlowLog.d(mTag, "checkWasted: 已加载的广告超时，立即销毁");
                destroy();
            } else {
                FlowLog.d(mTag, "checkWasted: 已加载的广告超时，暂时不销毁");
                // reset keeps the requester usable for another prepare, where destroy would end
                // it.
                reset();
            }
        } else {
            result = false;
        }
        return result;
    }

    public void clear() {
        FlowLog.d(mTag, "clear 清空回调");
        // Removes every listener but leaves the state and loaded ad as they are.
        mListeners.clear();
    }

    /*===============广告成功反馈回调===============*/

    /**
     * 对于每个添加进来的listener都会进行通知
     */
    private final MultiAdRequesterListener mListeners = new MultiAdRequesterListener();

    /**
     * 添加监听
     */
    public AdRequester add(Listener listener) {
        mListeners.add(listener);
        return this;
    }

    public boolean contains(Listener listener) {
        return mListeners.contains(listener);
    }

    public boolean remove(Listener listener) {
        return mListeners.remove(listener);
    }

    public void performAdLoaded(LoadedAd loadedAd) {
        mListeners.onAdLoaded(this, loadedAd);
    }

    public void performAdFailed(int reason) {
        mListeners.onAdFailed(this, reason);
    }

    public void performDestroyed() {
        mListeners.onAdDestroyed(this);
    }

    /**
     * 广告展示回调
     *
     * @param adObj 展示的广告对象
     */
    @Override
    public void onAdShowed(Object adObj) {
        super.onAdShowed(adObj);
        FlowLog.d(mTag, "onAdShowed: ");
        mListeners.onAdShown(this);
    }

    @Override
    public void onAdClosed(Object adObj) {
        super.onAdClosed(adObj);
        FlowLog.d(mTag, "onAdClosed: ");
        mListeners.onAdClosed(this);
    }

    @Override
    public void onAdClicked(Object adObj) {
        super.onAdClicked(adObj);
        FlowLog.d(mTag, "onAdClicked: ");
        // Click statistics are uploaded before listeners run; if nothing is loaded, the upload
        // only logs.
        uploadAdClicked();
        mListeners.onAdClicked(this);
    }

    @Override
    public void onVideoPlayFinish(Object adObj) {
        super.onVideoPlayFinish(adObj);
        FlowLog.d(mTag,"onVideoPlayFinish: ");
        mListeners.onAdVideoFinished(this);
    }

    /**
     * 直接通知视频播放结束
     */
    public void notifyVideoFinished() {
        // Reaches listeners without going through the onVideoPlayFinish ad callback.
        mListeners.notifyVideoFinished();
    }

    /**
     * Created once and reused, so repeated auto or automatic calls register the same object, whose
     * onClear destroys this requester.
     */
    private ClearLifeCycle getLifeCycle() {
        ClearLifeCycle lifeCycle;
        if (this.mLifeCycle != null) {
            lifeCycle = this.mLifeCycle;
        } else {
            lifeCycle = new ClearLifeCycle() {
                @Override
                public void onClear() {
                    AdRequester.this.destroy();
                }
            };
            this.mLifeCycle = lifeCycle;
        }
        return lifeCycle;
    }

    /**
     * 自动关联{@link ILifeCycle}
     */
    public AutoAdRequesterListener auto(ILifeCycle owner, boolean autoDestroy) {
        // The listener is added whether or not autoDestroy is set; the flag only controls
        // destruction.
        if (autoDestroy) {
            owner.register(getLifeCycle());
        }
        final AutoAdRequesterListener result = new AutoAdRequesterListener(owner, this);
        add(result);
        return result;
    }

    /**
     * 自动关联{@link LifecycleOwner}
     */
    public AutoAdRequesterListener automatic(LifecycleOwner owner, boolean autoDestroy) {
        if (autoDestroy) {
            // Same as auto, but for an arch LifecycleOwner, through the observer form of the same
            // clear lifecycle.
            owner.getLifecycle().addObserver(getLifeCycle().asObserver());
        }
        final AutoAdRequesterListener result = new AutoAdRequesterListener(owner, this);
        add(result);
        return result;
    }

    /**
     * 主动上传广告展示事件
     */
    public boolean uploadAdShow() {
        final LoadedAd loadedAd = getLoadedAd();
        if (loadedAd != null) {
            FlowLog.w(mTag, "uploadAdShow: 调用上传广告展示统计");
            loadedAd.uploadAdShow();
        } else {
            FlowLog.w(mTag, "uploadAdShow: 调用上传广告展示统计，但是广告还未加载好");
        }
        // Tells the caller whether a loaded ad existed to report on.
        return loadedAd != null;
    }

    /**
     * 主动上传广告点击事件
     */
    public boolean uploadAdClicked() {
        final LoadedAd loadedAd = getLoadedAd();
        if (loadedAd != null) {
            FlowLog.w(mTag, "uploadAdClicked: 调用上传广告点击统计");
            loadedAd.uploadAdClicked();
        } else {
            FlowLog.w(mTag, "uploadAdClicked: 调用上传广告点击统计，但是广告还未加载好");
        }
        return loadedAd != null;
    }

    /**
     * 设置标签
     */
    public AdRequester setLabel(Object label) {
        mLabel = label;
        return this;
    }

    public Object getLabel() {
        return mLabel;
    }

    /**
     * 添加其他标签
     */
    public AdRequester setLabel(String key, Object label) {
        // Lazily creates the map; a repeated key replaces the previous label.
        if (mLabels == null) {
            mLabels = new HashMap<>();
        }
        mLabels.put(key, label);
        return this;
    }

    /**
     * 获取其他标签
     */
    @Nullable
    public Object getLabel(String key) {
        return DataUtil.get(mLabels, key);
    }

    /***
     * 清空，重置，再加载
     */
    public void reload() {
        reload(0L);
    }

    /**
     * 延迟清空，重置，再加载
     *
     * @param milliseconds 延迟时长，单位毫秒，小于0时立即执行
     */
    public void reload(long milliseconds) {
        // Only negative delays run on the calling thread; zero or more posts to the UI thread, so
        // reload() with 0 is still deferred. Listeners are cleared before reset and prepare in
        // both paths.
        if (milliseconds < 0L) {
            clear();
            reset();
            prepare();
        } else {
            Threads.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clear();
                    reset();
                    prepare();
                }
            }, milliseconds);
        }
    }

    /**
     * Every method is an empty default, so subclasses override only the events they need.
     */
    public static abstract class Listener {
        public void onAdLoaded(AdRequester requester, LoadedAd loadedAd) {
        }

        public void onAdFailed(AdRequester requester, int errCode) {
        }

        public void onAdShown(AdRequester requester) {
        }

        public void onAdClicked(AdRequester requester) {
        }

        public void onAdClosed(AdRequester requester) {
        }

        public void onAdVideoFinished(AdRequester requester) {
        }

        public void onAdDestroyed(AdRequester requester) {
        }
    }

    /**
     * 广告加载过程的状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        /**
         * Names for the four states, kept only in source.
         */
        String IDLE = "IDLE";
        String LOADING = "LOADING";
        String LOADED = "LOADED";
        String DESTROYED = "DESTROYED";
    }

    /**
     * 广告加载器，可以控制{@link IAdHelper.IAdLoader}如何启动
     */
    public interface IAdLauncher {
        void launch(IAdHelper.IAdLoader loader, AdRequester requester);
    }

    /**
     * 默认的广告加载器，即直接加载即可
     */
    private static final IAdLauncher LAUNCHER = new IAdLauncher() {

        @Override
        public void launch(IAdHelper.IAdLoader loader, AdRequester requester) {
            loader.load(requester);
        }
    };

    private IAdLauncher mLauncher = LAUNCHER;
}
