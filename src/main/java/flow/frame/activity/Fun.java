package flow.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * A part of a FunProxy's screen that gets its lifecycle calls. It learns its host when the
 * FunProxy registers it.
 */
public class Fun extends LifeCycleImpl {

    private FunProxy mHost;

    @Override
    public void onAttach(ILifeCycle parent) {
        super.onAttach(parent);
        mHost = (FunProxy) parent;
    }

    public FunProxy getHost() {
        return mHost;
    }

    public Activity getActivity() {
        return mHost.getActivity();
    }

    public Context getResContext() {
        return mHost.getResContext();
    }

    public <T> T getEvent(Class<T> face) {
        return mHost.getEvent(face);
    }

    public void setContentView(int layoutId) {
        getActivity().setContentView(layoutId);
    }

    public View findViewById(int id) {
        return getActivity().findViewById(id);
    }
}
