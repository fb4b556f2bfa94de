package flow.frame.util;

import android.support.annotation.Nullable;

import flow.frame.util.callback.Callback;

import java.lang.reflect.Constructor;

/**
 * A state machine that holds one current state. Each state is created from its class; the
 * callback given to the constructor runs on it before its onStart.
 */
public class StateCtrl<S extends StateCtrl.State> {

    private final Callback<S> mOnCreate;

    private S mCurrent;

    public StateCtrl(Callback<S> onCreate) {
        mOnCreate = onCreate;
    }

    public void start(Class<? extends S> clz) {
        moveTo(clz, null);
    }

    public S getCurrent() {
        return mCurrent;
    }

    void moveTo(Class<? extends S> clz, @Nullable Object params) {
        S next = create(clz);
        S last = mCurrent;
        if (last != null) {
            last.onStop();
        }
        // The new state is current before its onStart, so it may move on from there.
        mCurrent = next;
        next.onStart(params);
    }

    private S create(Class<? extends S> clz) {
        S state;
        try {
            Constructor<? extends S> constructor = clz.getDeclaredConstructor();
            constructor.setAccessible(true);
            state = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to create state " + clz, e);
        }
        ((State) state).mCtrl = this;
        if (mOnCreate != null) {
            mOnCreate.onCall(state);
        }
        return state;
    }

    public static abstract class State {

        private StateCtrl mCtrl;

        public void onStart(@Nullable Object params) {
        }

        public void onStop() {
        }

        protected void moveTo(Class<? extends State> clz) {
            moveTo(clz, null);
        }

        @SuppressWarnings("unchecked")
        protected void moveTo(Class<? extends State> clz, @Nullable Object params) {
            mCtrl.moveTo(clz, params);
        }
    }
}
