/*
 * An IAdHelper.IAdListener whose callbacks all ignore their arguments, so a subclass overrides
 * only the events it needs and can be passed straight to IAdLoader.load.
 */
package flow.frame.ad.requester;

import flow.frame.lib.IAdHelper;

/**
 * {@link IAdHelper.IAdListener}的空实现
 */
public class AdListenerImpl implements IAdHelper.IAdListener {

    @Override
    public void onAdInfoFinish(boolean isCache, IAdHelper.IAdItem adItem) {
    }

    @Override
    public void onAdFail(int statusCode) {
    }

    @Override
    public void onAdShowed(Object adObj) {
    }

    @Override
    public void onAdClosed(Object adObj) {
    }

    @Override
    public void onAdClicked(Object adObj) {
    }

    @Override
    public void onVideoPlayFinish(Object adObj) {
    }
}
