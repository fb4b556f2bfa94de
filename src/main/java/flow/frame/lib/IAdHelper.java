/*
 * Contracts for loading ads. An IAdLoader is configured through its setters and then started with
 * load, which reports to an IAdListener; types registered with addOutAdLoader are loaded by an
 * IAdOutLoader, which reports to an IOutLoaderListener. AdSdkListenerImpl bridges the SDK's
 * callbacks to IAdListener, and AdListenerImpl is an empty IAdListener.
 */
package flow.frame.lib;

import android.content.Context;

import com.mopub.nativeads.ViewBinder;

import flow.frame.ad.AdType;
import flow.frame.ad.GDTAdCfg;
import flow.frame.ad.TTAdCfg;

/**
 * 广告加载所用的接口
 */
public interface IAdHelper {

    /**
     * 广告加载器：设置好广告 id 与类型后加载
     */
    interface IAdLoader {
        /**
         * AdType matches by source and style, so two instances with the same pair name the same
         * type.
         */
        void setAdTypes(AdType... adTypes);

        void setAdId(int adId);

        /**
         * 不加载给定类型的广告
         */
        void addFilterType(AdType type);

        void setMopubViewBinder(ViewBinder viewBinder);

        void setApplovinPlacement(String placement);

        void setMonetAppId(String appId);

        void setTTAdCfg(TTAdCfg TTAdCfg);

        TTAdCfg getTTAdCfg();

        void setGDTAdCfg(GDTAdCfg GDTAdCfg);

        /**
         * 等待外部加载器结果的时长，单位毫秒
         */
        void setOutLoaderTimeout(long timeout);

        /**
         * 给定类型的广告交由外部加载器加载
         */
        void addOutAdLoader(AdType adType, IAdOutLoader outAdLoader);

        /**
         * RetryAdLauncher calls this again on the same loader for each retry, passing its
         * AdRequester as the listener.
         */
        void load(IAdListener callback);
    }

    /**
     * 广告加载与展示的回调
     */
    interface IAdListener {
        void onAdInfoFinish(boolean isCache, IAdItem adItem);

        void onAdFail(int statusCode);

        void onAdShowed(Object adObj);

        void onAdClosed(Object adObj);

        void onAdClicked(Object adObj);

        void onVideoPlayFinish(Object adObj);
    }

    /**
     * 加载到的广告项
     */
    interface IAdItem {
        /**
         * The raw SDK object, which AdHelper.uploadAdShow and uploadAdClick pass to the SDK when
         * reporting.
         */
        Object getAdObject();
    }

    /**
     * 外部广告加载器，由库的使用者提供
     */
    interface IAdOutLoader {
        /**
         * 加载{@code adSource}描述的广告，结果与展示事件交给{@code listener}
         */
        void loadOutAd(Context context, IOutLoaderListener listener, AdSource adSource);
    }

    /**
     * 外部广告加载器的回调
     */
    interface IOutLoaderListener {
        void onFinish(Object adObj);

        void onException(int errCode);

        void onAdShowed(Object adObj);

        void onAdClicked(Object adObj);

        void onAdVideoPlayFinish(Object adObj);

        void onAdClosed(Object adObj);
    }
}
