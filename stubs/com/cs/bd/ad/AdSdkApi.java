// A plain stand-in for the maker's ad SDK, an ad service that is not rebuilt here: it serves no
// real ads, only answers each request from what the request asks.
package com.cs.bd.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.OuterAdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdSdkApi {

    /**
     * Failure code when the request leaves no ad type to serve.
     */
    public static final int FAIL_NO_AD_TYPE = 21;

    /**
     * Failure code when the outer loader did not report within its time out.
     */
    public static final int FAIL_OUTER_TIME_OUT = 22;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static final List<Object> sShownAds = Collections.synchronizedList(new ArrayList<>());

    private static final List<Object> sClickedAds = Collections.synchronizedList(new ArrayList<>());

    /**
     * Answers on the main thread, never within this call.
     */
    public static void loadAdBean(final AdSdkParamsBuilder params) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                load(params);
            }
        });
    }

    private static void load(AdSdkParamsBuilder params) {
        final ILoadListener listener = params.mListener;
        AdSet.AdType adType = null;
        if (params.mSupportAdTypeArray != null) {
            for (AdSet.AdType type : params.mSupportAdTypeArray.getAdTypes()) {
                if (params.mFilterAdSourceArray == null || !params.mFilterAdSourceArray.contains(type)) {
                    adType = type;
                    break;
                }
            }
        }
        if (adType == null) {
            listener.onAdFail(FAIL_NO_AD_TYPE);
            return;
        }
        final OuterAdLoader outerAdLoader = params.mOuterAdLoader;
        if (outerAdLoader == null) {
            listener.onAdInfoFinish(false, new StandInAd(params.mAdId, adType.mSource, adType.mStyle));
            return;
        }
        final String adUnitId = "stand-in-" + params.mAdId + "-" + adType.mSource + "-" + adType.mStyle;
        outerAdLoader.setAdSourceInfo(new BaseModuleDataItemBean(adType.mSource, adType.mStyle, adUnitId));
        final OuterResult result = new OuterResult(listener);
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                result.answer(null, FAIL_OUTER_TIME_OUT);
            }
        }, outerAdLoader.getTimeOut());
        outerAdLoader.loadAd(result);
    }

    public static void uploadAdShow(Context context, Object adObj) {
        sShownAds.add(adObj);
    }

    public static void uploadAdClick(Context context, Object adObj) {
        sClickedAds.add(adObj);
    }

    /**
     * The ads whose show was uploaded, oldest first.
     */
    public static List<Object> getShownAds() {
        return new ArrayList<>(sShownAds);
    }

    /**
     * The ads whose click was uploaded, oldest first.
     */
    public static List<Object> getClickedAds() {
        return new ArrayList<>(sClickedAds);
    }

    /**
     * The load listener of a request.
     */
    public interface ILoadListener {
        void onAdInfoFinish(boolean isCache, Object adObj);

        void onAdFail(int statusCode);
    }

    /**
     * The ad the stand-in serves: the request's ad id with the ad type it was served for.
     */
    public static class StandInAd {
        public final int mAdId;
        public final int mSource;
        public final int mStyle;

        StandInAd(int adId, int source, int style) {
            mAdId = adId;
            mSource = source;
            mStyle = style;
        }

        @Override
        public String toString() {
            return "StandInAd{adId=" + mAdId + ", source=" + mSource + ", style=" + mStyle + "}";
        }
    }

    /**
     * Relays the outer loader's first report, or the time out, to the load listener on the main
     * thread; later reports are dropped.
     */
    private static class OuterResult implements OuterAdLoader.OuterSdkAdSourceListener {
        private final ILoadListener mListener;
        private boolean mAnswered;

        OuterResult(ILoadListener listener) {
            mListener = listener;
        }

        @Override
        public void onFinish(final Object adObj) {
            post(adObj, 0);
        }

        @Override
        public void onException(int errCode) {
            post(null, errCode);
        }

        private void post(final Object adObj, final int errCode) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    answer(adObj, errCode);
                }
            });
        }

        void answer(Object adObj, int errCode) {
            if (mAnswered) {
                return;
            }
            mAnswered = true;
            if (adObj != null) {
                mListener.onAdInfoFinish(false, adObj);
            } else {
                mListener.onAdFail(errCode);
            }
        }
    }
}
