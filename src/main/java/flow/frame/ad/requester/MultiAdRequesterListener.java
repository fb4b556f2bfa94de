/*
 * Composite AdRequester.Listener that forwards each overridden callback, after the base
 * implementation, to its delegates in the order they were added. add ignores null but accepts the
 * same listener twice, so a duplicate receives every event twice, and remove deletes one
 * occurrence at a time. Dispatch uses an index loop that rereads the size on each pass, fetches
 * through DataUtil.get and skips null results, so a delegate may change the list during dispatch
 * without an iterator ConcurrentModificationException. notifyVideoFinished is separate from the
 * callbacks and only marks delegates that are VideoAdCallback instances.
 */
package flow.frame.ad.requester;

import flow.frame.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理的 {@link AdRequester.Listener}。
 */
public class MultiAdRequesterListener extends AdRequester.Listener {
    /**
     * Delegates in registration order; duplicates are possible but null never is, since add
     * filters it out.
     */
    private final List<AdRequester.Listener> mListenerList = new ArrayList<>();

    public MultiAdRequesterListener add(AdRequester.Listener listener) {
        if (listener != null) {
            mListenerList.add(listener);
        }
        return this;
    }

    public boolean remove(AdRequester.Listener listener) {
        // Null returns false without touching the list; otherwise ArrayList.remove(Object) removes
        // only the first equal entry.
        return listener != null ? mListenerList.remove(listener) : false;
    }

    public boolean contains(AdRequester.Listener listener) {
        return listener != null ? mListenerList.contains(listener) : false;
    }

    public void clear() {
        mListenerList.clear();
    }

    @Override
    public void onAdClosed(AdRequester requester) {
        super.onAdClosed(requester);
        // Every forwarding method below follows this same pattern: base call first, then each
        // non-null delegate by index.
        for (int i = 0; i < mListenerList.size(); i++) {
            AdRequester.Listener listener = DataUtil.get(mListenerList, i);
            if (listener != null) {
                listener.onAdClosed(requester);
            }
        }
    }

    @Override
    public void onAdFailed(AdRequester requester, int reason) {
        super.onAdFailed(requester, reason);
        for (int i = 0; i < mListenerList.size(); i++) {
            AdRequester.Listener listener = DataUtil.get(mListenerList, i);
            if (listener != null) {
                listener.onAdFailed(requester, reason);
            }
        }
    }

    @Override
    public void onAdShown(AdRequester requester) {
        super.onAdShown(requester);
        for (int i = 0; i < mListenerList.size(); i++) {
            AdRequester.Listener listener = DataUtil.get(mListenerList, i);
            if (listener != null) {
                listener.onAdShown(requester);
            }
        }
    }

    @Override
    public void onAdLoaded(AdRequester requester, LoadedAd ad) {
        super.onAdLoaded(requester, ad);
        for (int i = 0; i < mListenerList.size(); i++) {
            AdRequester.Listener listener = DataUtil.get(mListenerList, i);
            if (listener != null) {
                listener.onAdLoaded(requester, ad);
            }
        }
    }

    @Override
    public void onAdClicked(AdRequester requester) {
        super.onAdClicked(requester);
        for (int i = 0; i < mListenerList.size(); i++) {
            AdRequester.Listener listener = DataUtil.get(mListenerList, i);
            if (listener != null) {
                listener.onAdClicked(requester);
            }
        }
    }

    @Override
    public void onAdVideoFinished(AdRequester requester) {
        super.onAdVideoFinished(requester);
        for (int i = 0; i < mListenerList.size(); i++) {
            AdRequester.Listener listener = DataUtil.get(mListenerList, i);
            if (listener != null) {
                listener.onAdVideoFinished(requester);
            }
        }
    }

    @Override
    public void onAdDestroyed(AdRequester requester) {
        super.onAdDestroyed(requester);
        for (int i = 0; i < mListenerList.size(); i++) {
            AdRequester.Listener listener = DataUtil.get(mListenerList, i);
            if (listener != null) {
                listener.onAdDestroyed(requester);
            }
        }
    }

    /**
     * 仅通知其中的视频广告回调视频已播放完毕
     */
    public void notifyVideoFinished() {
        // Unlike onAdVideoFinished, this skips the base implementation and all other delegates,
        // calling only setOnceVideoFinished on each VideoAdCallback.
        for (int i = 0; i < mListenerList.size(); i++) {
            AdRequester.Listener listener = DataUtil.get(mListenerList, i);
            if (listener instanceof VideoAdCallback) {
                ((VideoAdCallback) listener).setOnceVideoFinished();
            }
        }
    }

}
