/*
 * Runs one ad request. onStart builds a loader from AdHelper, lets each configured AbsAdOpt
 * prepare it and contribute ad types, sets the ad id and collected types, records the start time
 * and launches the loader through the requester. onAdInfoFinish measures the elapsed time, reports
 * it to the ad hook and looks up the opt matching the returned ad object. A usable match becomes a
 * LoadedAd passed to LoadedState; no match fails with -1 and an unusable ad with -2, both through
 * onAdFail, which returns to IdleState before reporting the code.
 */
package flow.frame.ad.requester;

import android.os.SystemClock;
import android.support.annotation.Nullable;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.AbsAdOpt;
import flow.frame.lib.AdHelper;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 广告加载中。
 * <p/>
 * 广告请求者在加载中的状态。
 */
public class LoadingState extends AdState {

    /**
     * Elapsed realtime when loading began, so the measured duration is not affected by wall-clock
     * changes.
     */
    private long startRealLoadTimestamp;

    @Override
    String getState() {
        return "LOADING";
    }

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        FlowLog.d(mTag, "onStart: 开始加载广告");

        /*
             创建加载器
         */
        IAdHelper.IAdLoader loader = AdHelper.getInstance().newAdLoader(mAdRequester.mContext, mAdRequester.mEnv);

        // 初始化广告类型(从各种 AdOpt 中查询)
        Set<AdType> typeSet = new HashSet<>();
        // An opt that throws is logged and contributes no types, so one broken opt does not stop
        // the others; the HashSet merges types shared by several opts.
        for (AbsAdOpt adOpt : mAdRequester.mAdOpts) {
            try {
                FlowLog.d(mTag, "onStart: 检查广告可用性：", adOpt.getTag());
                adOpt.prepare(mAdRequester, loader);
                Collections.addAll(typeSet, adOpt.getAdTypes());
            } catch (Throwable t) {
                FlowLog.d(mTag, "onStart: 尝试添加adOpt:", adOpt.getTag(), "时发生异常，移除本广告类型加载:" + t);
            }
        }

        loader.setAdId(mAdRequester.mAdId);
        loader.setAdTypes(typeSet.toArray(new AdType[0]));

        /*
            启动加载器加载。
         */
        startRealLoadTimestamp = SystemClock.elapsedRealtime();

        FlowLog.d(mTag, "onStart: 开始请求广告");
        mAdRequester.launchLoader(loader);
    }

    @Override
    void onAdInfoFinish(IAdHelper.IAdItem adItem) {
        super.onAdInfoFinish(adItem);
        final Object adObject = adItem.getAdObject();
        // For example, a start of 10000 and a current reading of 10750 give 750 ms.
        final long usedMilliseconds = SystemClock.elapsedRealtime() - startRealLoadTimestamp;
        FlowLog.d(mTag, "onAdInfoFinish: 加载到的广告对象=" + adObject);
        FlowLog.d(mTag, "onAdInfoFinish: 加载耗时毫秒数：" + usedMilliseconds);

        AdRequester.getAdHook().onAdLoaded(mAdRequester.getContext(), mAdRequester.getAdId(), usedMilliseconds);

        // 查询可用的 AdOpt
        AbsAdOpt handledOpt = mAdRequester.findOpt(adObject);
        if (handledOpt == null) {
            FlowLog.d(mTag, "onAdInfoFinish: 加载结束时无法找到可以匹配的 opt，判定为加载失败");
            onAdFail(-1);
        } else {
            if (!handledOpt.canUse(mAdRequester, adObject)) {
                FlowLog.v(mTag, "onAdInfoFinish: 成功获取到匹配的 opt，但是无法使用本广告");
                // The rejected ad object is destroyed here because no LoadedAd will ever own it.
                handledOpt.destroy(mAdRequester, adObject);
                onAdFail(-2);
                return;
            }

            FlowLog.d(mTag, "onAdInfoFinish: 匹配 opt:" + handledOpt.getTag() + ", 类路径：" + handledOpt);
            LoadedAd loadedAd = new LoadedAd(mAdRequester, adObject, handledOpt, adItem,
                    System.currentTimeMillis(), usedMilliseconds, null);
            FlowLog.d(mTag, "onAdInfoFinish-> 加载到adObject" + adObject);
            moveTo(LoadedState.class, loadedAd);
        }
    }

    @Override
    void onAdFail(int errCode) {
        super.onAdFail(errCode);
        // The state changes to idle before the failure is reported, so anything triggered by
        // performAdFailed already sees IdleState.
        moveTo(IdleState.class);
        mAdRequester.performAdFailed(errCode);
    }
}
