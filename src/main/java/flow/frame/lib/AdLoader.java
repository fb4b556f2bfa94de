/*
 * Collects the settings for one ad request through the setters, then turns them into an ad SDK
 * request in load and submits it. Load copies the supported types, filter types and the MoPub,
 * TouTiao and GDT options into the SDK parameter builder, skipping each option that was never set.
 * Outer loaders are kept in a map keyed by source and style. When the SDK asks for an outer load,
 * the key is rebuilt from the ad source info and the matching loader is run on the UI thread. The
 * loader's result goes back through an OutLoaderListener wrapper.
 */
package flow.frame.lib;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.http.AdSdkRequestHeader;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.GdtAdCfg;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.MoPubNativeConfig;
import com.cs.bd.ad.sdk.TouTiaoAdCfg;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import flow.frame.ad.AdType;
import flow.frame.ad.GDTAdCfg;
import flow.frame.ad.TTAdCfg;
import flow.frame.ad.requester.AdRequester;
import flow.frame.async.Threads;
import flow.frame.util.DataUtil;
import flow.frame.util.FlowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoader implements IAdHelper.IAdLoader {
    /**
     * Default value returned by the outer loader's getTimeOut until setOutLoaderTimeout replaces
     * it.
     */
    private static final long DEF_OUTER_AD_LOADER_TIME_OUT = 5000;
    private static final String SPLIT = "_";
    public static final String TAG = AdHelper.TAG + "_AdLoader";
    private final Context mContext;
    private final Env mEnv;
    private AdType[] mAdTypes;
    private List<AdSet.AdType> mFilterAdTypes;
    private int mAdId;
    private GDTAdCfg mGDTAdCfg;
    private TTAdCfg mTTAdCfg;
    private String mApplovinPlacement;
    private String mMonetAppId;
    private ViewBinder mViewBinder;
    private Map<String, IAdHelper.IAdOutLoader> mAdOutLoaders;
    private long mOutLoaderTimeout = DEF_OUTER_AD_LOADER_TIME_OUT;

    public Context getContext() {
        return mContext;
    }

    public Env getEnv() {
        return mEnv;
    }

    public AdLoader(Context context, Env env) {
        mContext = context;
        mEnv = env;
    }


    @Override
    public void setAdTypes(AdType... adTypes) {
        mAdTypes = adTypes;
    }

    @Override
    public void setAdId(int adId) {
        mAdId = adId;
    }

    @Override
    public void addFilterType(AdType type) {
        // The filter list is created on first use; adding the same type twice keeps both entries.
        if (mFilterAdTypes == null) {
            mFilterAdTypes = new ArrayList<>();
        }
        mFilterAdTypes.add(new AdSet.AdType(type.mSource, type.mStyle));
    }

    @Override
    public void setMopubViewBinder(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    @Override
    public void setApplovinPlacement(String placement) {
        mApplovinPlacement = placement;
    }

    @Override
    public void setMonetAppId(String appId) {
        mMonetAppId = appId;
    }

    @Override
    public void setTTAdCfg(TTAdCfg TTAdCfg) {
        mTTAdCfg = TTAdCfg;
    }

    @Override
    public TTAdCfg getTTAdCfg() {
        return mTTAdCfg;
    }

    @Override
    public void setGDTAdCfg(GDTAdCfg GDTAdCfg) {
        mGDTAdCfg = GDTAdCfg;
    }


    @Override
    public void setOutLoaderTimeout(long timeout) {
        mOutLoaderTimeout = timeout;
    }

    /**
     * Joins source and style with an underscore, for example source 8 and style 3 give "8_3".
     * Registration and lookup must both build their keys through here to match.
     */
    private String calcKey(int adDataSource, int acceptStyle) {
        return adDataSource + SPLIT + acceptStyle;
    }

    @Override
    public void addOutAdLoader(AdType adType, IAdHelper.IAdOutLoader outAdLoader) {
        if (mAdOutLoaders == null) {
            mAdOutLoaders = new HashMap<>();
        }

        // A second registration for the same source and style replaces the earlier loader.
        final String key = calcKey(adType.mSource, adType.mStyle);
        mAdOutLoaders.put(key, outAdLoader);
    }


    private GdtAdCfg asGdtAdCfg(GDTAdCfg config) {
        GdtAdCfg cfg = new GdtAdCfg();
        cfg.setInfoFlowAdCfg(config.getPageNumber(), config.getChannel(), config.isManualOperation());
        cfg.setUseNativeAdExpress(config.isUseNativeAdExpress());
        return cfg;
    }

    private TouTiaoAdCfg asTTAdCfg(TTAdCfg config) {
        TouTiaoAdCfg cfg = new TouTiaoAdCfg(config.adSlot);
        cfg.setUseBannerAdExpress(config.isUseBannerAdExpress());
        cfg.setUseInterstitialAdExpress(config.isUseInterstitialAdExpress());
        return cfg;
    }

    /**
     * Each call builds a new parameter set from the fields as they are now and ends with one
     * AdSdkApi.loadAdBean call. The SDK listener wraps the callback, so results reach the caller
     * through that wrapper.
     */
    @Override
    public void load(final IAdHelper.IAdListener callback) {
        // 设置参数
        final String buyuserchannel = mEnv.getClientBuychannel();
        // The day count is cast to int, so any fractional part is dropped.
        final int cdays = (int) AdHelper.getInstance().calculateCDays(mContext, mEnv);

        final AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(mContext, mAdId, null, new AdSdkListenerImpl(callback));
        builder.buyuserchannel(buyuserchannel)
                .cdays(cdays);
        builder.userFrom(mEnv.getUserFrom());

        if (null != mApplovinPlacement) {
            AdSdkRequestHeader.S2SParams s2SParams = new AdSdkRequestHeader.S2SParams();
            s2SParams.mApplovinPlacement = mApplovinPlacement;
            builder.s2SParams(s2SParams);
        }

        if (mMonetAppId != null) {
            builder.appMonetApplicationId(mMonetAppId);
        }

        if (mViewBinder != null) {
            MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(mViewBinder);
            MoPubAdConfig moPubAdConfig = new MoPubAdConfig();
            MoPubNativeConfig moPubNativeConfig = new MoPubNativeConfig(moPubStaticNativeAdRenderer, null);
            moPubAdConfig.moPubNativeConfig(moPubNativeConfig);
            builder.moPubAdConfig(moPubAdConfig);
        }

        if (mTTAdCfg != null) {
            final TouTiaoAdCfg cfg = asTTAdCfg(mTTAdCfg);
            builder.touTiaoAdCfg(cfg);
        }

        if (mGDTAdCfg != null) {
            final GdtAdCfg cfg = asGdtAdCfg(mGDTAdCfg);
            builder.gdtAdCfg(cfg);
        }

        {
            final AdSet.Builder adSetBuilder = new AdSet.Builder();
            // setAdTypes must have been called before load, because this loop reads the array
            // without a null check.
            for (AdType adType : mAdTypes) {
                adSetBuilder.add(new AdSet.AdType(adType.mSource, adType.mStyle));
            }
            builder.supportAdTypeArray(adSetBuilder.build());
        }
        // The filter set is only passed to the SDK when at least one filter type was added.
        if (!DataUtil.isEmpty(mFilterAdTypes)) {
            final AdSet.Builder filterSetBuilder = new AdSet.Builder();
            for (AdSet.AdType adType : mFilterAdTypes) {
                filterSetBuilder.add(adType);
            }
            builder.filterAdSourceArray(filterSetBuilder.build());
        }

        // 设置外边加载器
        final AdRequester requester = (callback instanceof AdRequester ? (AdRequester) callback : null);
        final String tag = requester != null ? requester.mTag : TAG;

        // The map reference is taken now. Loaders added to the same map later are still found at
        // lookup time, but if no loader existed yet, no outer loader is registered for this
        // request.
        final Map<String, IAdHelper.IAdOutLoader> outLoaders = mAdOutLoaders;
        if (outLoaders != null && outLoaders.size() > 0) {
            builder.outerAdLoader(new OuterAdLoader() {
                @Override
                public void loadAd(OuterSdkAdSourceListener outerSdkAdSourceListener) {
                    FlowLog.v(tag, "loadAd: 开始检查 outLoad");
                    // An outer load requested after the requester has left its loading state, for
                    // example after a consume, is dropped instead of delivering a stale ad.
                    if (requester != null && !requester.isLoading()) {
                        FlowLog.d(tag, "loadAd: 当前的Requester状态为 ", requester.getStateTag(), "，不符合加载条件，不触发加载");
                        return;
                    }
                    final BaseModuleDataItemBean adInfo = this.getAdSourceInfo();
                    if (adInfo == null || outerSdkAdSourceListener == null) {
                        FlowLog.v(tag, "loadAd: 部分参数为null，终止外部加载");
                        return;
                    }

                    final int adSourceType = adInfo.getAdvDataSource();
                    final int onLineAdvType = adInfo.getOnlineAdvType();
                    // The key comes from the ad source info the SDK returned, so a loader is found
                    // only if it was registered with the same source and online type.
                    final String key = calcKey(adSourceType, onLineAdvType);
                    final IAdHelper.IAdOutLoader loader = outLoaders.get(key);
                    if (loader == null) {
                        FlowLog.v(tag, "loadAd: 无法获取到对应的外部加载器，AdSourceType_type:", key);
                        return;
                    }

                    final AdSource adSource = new AdSource(adInfo);
                    FlowLog.v(tag, "loadAd: AdSource", adSource, " 对应的广告 key= ", key);

                    final String adUnitId = adSource.getAdUnitId();
                    // An outer load cannot proceed without an ad unit id, so a null or empty id
                    // stops it here.
                    if (TextUtils.isEmpty(adUnitId)) {
                        FlowLog.v(tag, "loadAd: 外部加载所需的广告单元id为空，终止外部加载");
                        return;
                    }

                    final IAdHelper.IOutLoaderListener outCallback = new OutLoaderListener(outerSdkAdSourceListener, adSource, callback);
                    // The loader is posted to the UI thread because this SDK callback is not
                    // guaranteed to arrive there.
                    Threads.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loader.loadOutAd(mContext, outCallback, adSource);
                        }
                    });
                }

                @Override
                public long getTimeOut() {
                    // The field is read each time the SDK asks, so the current value applies
                    // rather than the one set when load ran.
                    return mOutLoaderTimeout;
                }
            });
        }

        AdSdkApi.loadAdBean(builder.build());
    }
}
