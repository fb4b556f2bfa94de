/*
 * Base for the states of one AdRequester. setup binds a state to its requester and builds a log
 * tag from the requester tag and getState. By default prepare and reset refuse with false,
 * getLoadedAd returns null, and destroy moves to DestroyedState unless the state is already there.
 * Ad results that arrive in any state other than LoadingState go to the requester's error-state
 * handlers; in LoadingState these base versions only log.
 */
package flow.frame.ad.requester;

import android.support.annotation.Nullable;

import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;
import flow.frame.util.StateCtrl;

/**
 * 用于{@link AdRequester}管理加载广告的过程状态
 *
 */
public abstract class AdState extends StateCtrl.State {

    /**
     * 与之关联的广告请求器
     */
    AdRequester mAdRequester;

    /**
     * 日志输出标识
     */
    String mTag;

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        FlowLog.d(mTag, "onStart");
    }

    /**
     * 关联广告请求器，并生成日志标识
     */
    void setup(AdRequester requester) {
        // Must run before onStart and the handlers, which read mTag and mAdRequester.
        mAdRequester = requester;
        mTag = mAdRequester.mTag + "_" + getState();
        FlowLog.d(mTag, "AdState: 创建实例");
    }

    /*===============主动操作广告===============*/

    boolean prepare() {
        FlowLog.d(mTag, "prepare: ");
        // False tells AdRequester.prepare that this state did not start anything.
        return false;
    }

    boolean reset() {
        FlowLog.d(mTag, "reset: ");
        return false;
    }

    abstract String getState();

    /*===============主动获取===============*/

    /**
     * 获取已加载的广告，默认没有
     */
    @Nullable
    public LoadedAd getLoadedAd() {
        return null;
    }

    /*===============被动执行者===============*/

    /**
     * 拿到广告回调，若当前不是{@link LoadingState}加载状态，则交由请求器销毁该广告
     *
     * @param adItem 广告项
     */
    void onAdInfoFinish(IAdHelper.IAdItem adItem) {
        // Every state except LoadingState inherits this redirect, so a late ad in the idle, loaded
        // or destroyed state gets destroyed.
        if (!(this instanceof LoadingState)) {
            FlowLog.w(mTag, "onAdInfoFinish: 警告，广告在异常状态时返回:", adItem);
            mAdRequester.onAdLoadedInErrState(this, adItem);
            return;
        }
        FlowLog.d(mTag, "onAdInfoFinish: 加载到广告item:", adItem);
    }

    /**
     * 加载失败
     *
     * @param statusCode 错误码
     */
    void onAdFail(int statusCode) {
        if (!(this instanceof LoadingState)) {
            FlowLog.d(mTag, "onAdFail: 警告，广告在异常状态时失败：", statusCode);
            mAdRequester.onAdFailedInErrState(this, statusCode);
            return;
        }
        FlowLog.d(mTag, "onAdFail: 广告加载异常：", statusCode);
    }

    void destroy() {
        FlowLog.d(mTag, "destroy: ");
        // Makes destroy safe to repeat: an already destroyed requester stays where it is.
        if (this instanceof DestroyedState) {
            return;
        }
        moveTo(DestroyedState.class);
    }

}
