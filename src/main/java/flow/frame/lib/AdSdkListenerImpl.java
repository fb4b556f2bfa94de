/*
 * Adapts the SDK's load callbacks to an IAdHelper.IAdListener, wrapping each raw ad object in an
 * IAdItem.
 */
package flow.frame.lib;

import com.cs.bd.ad.AdSdkApi;

/**
 * 广告 SDK 的加载回调，转交给{@link IAdHelper.IAdListener}
 */
public class AdSdkListenerImpl implements AdSdkApi.ILoadListener {
    private final IAdHelper.IAdListener mListener;

    public AdSdkListenerImpl(IAdHelper.IAdListener listener) {
        mListener = listener;
    }

    @Override
    public void onAdInfoFinish(boolean isCache, final Object adObj) {
        mListener.onAdInfoFinish(isCache, new IAdHelper.IAdItem() {
            @Override
            public Object getAdObject() {
                return adObj;
            }

            @Override
            public String toString() {
                // Lets logs show the wrapped ad object; a null object prints as null.
                return String.valueOf(adObj);
            }
        });
    }

    @Override
    public void onAdFail(int statusCode) {
        // The status code is passed on unchanged.
        mListener.onAdFail(statusCode);
    }
}
