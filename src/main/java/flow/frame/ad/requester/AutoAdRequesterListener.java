/*
 * Fans requester callbacks out to several listeners and ties their lifetime to a host lifecycle.
 * Either constructor registers an inner ClearLifeCycle whose onClear runs clear(), which empties
 * the delegate list and removes this proxy from its AdRequester. prepare forwards to the
 * requester, so callers can chain add calls and start loading through one object.
 */
package flow.frame.ad.requester;

import android.arch.lifecycle.LifecycleOwner;

import flow.frame.activity.ClearLifeCycle;
import flow.frame.activity.ILifeCycle;

/**
 * 与生命周期绑定的 {@link MultiAdRequesterListener}
 */
public class AutoAdRequesterListener extends MultiAdRequesterListener {
    private final ClearLifeCycle mLifeCycle = new ClearLifeCycle() {
        @Override
        public void onClear() {
            AutoAdRequesterListener.this.clear();
        }
    };
    private final AdRequester mRequester;

    public AutoAdRequesterListener(LifecycleOwner owner, AdRequester requester) {
        super();
        mRequester = requester;
        owner.getLifecycle().addObserver(mLifeCycle.asObserver());
    }

    public AutoAdRequesterListener(ILifeCycle lifeCycle, AdRequester requester) {
        super();
        mRequester = requester;
        lifeCycle.register(mLifeCycle);
    }

    /**
     * 将该监听器与{@link AdRequester}分离
     */
    public void detach() {
        mRequester.remove(this);
    }

    @Override
    public void clear() {
        super.clear();
        // Delegates are dropped before detaching, so the requester stops calling this proxy only
        // after the proxy is already empty.
        detach();
    }

    public void prepare() {
        mRequester.prepare();
    }

    @Override
    public AutoAdRequesterListener add(AdRequester.Listener listener) {
        return (AutoAdRequesterListener) super.add(listener);
    }
}
