/*
 * Lets the host app reject each ad option before it is used and hear how long an ad took to load.
 * EMPTY accepts every option and ignores load results.
 */
package flow.frame.lib;

import android.content.Context;

import flow.frame.ad.opt.AbsAdOpt;

/**
 * 宿主应用对广告请求的钩子
 */
public interface IAdHook {

    /**
     * 空实现：接受所有 opt，不处理加载结果
     */
    IAdHook EMPTY = new IAdHook() {
        @Override
        public boolean acceptAd(AbsAdOpt opt) {
            return true;
        }

        @Override
        public void onAdLoaded(Context context, int adId, long usedMilliseconds) {
        }
    };

    /**
     * 是否使用给定的 opt
     */
    boolean acceptAd(AbsAdOpt opt);

    /**
     * 广告加载到时回调，含加载耗时毫秒数
     */
    void onAdLoaded(Context context, int adId, long usedMilliseconds);
}
