package flow.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import flow.frame.util.MultiProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * An ActivityProxy made of funs: the funs from onCreateFun are registered as lifecycle children,
 * so each lifecycle call reaches them in list order, and they talk to each other through getEvent.
 */
public abstract class FunProxy extends ActivityProxy {

    private final List<Fun> mFuns = new ArrayList<>();

    @Nullable
    protected abstract List<Fun> onCreateFun(@NonNull Activity hostActivity, @NonNull Context resContext);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        List<Fun> funs = onCreateFun(getActivity(), getResContext());
        if (funs != null) {
            for (Fun fun : funs) {
                mFuns.add(fun);
                register(fun);
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * One face that hands each call to every fun implementing it, in list order.
     */
    public <T> T getEvent(Class<T> face) {
        MultiProxy proxy = MultiProxy.newInstance(face);
        for (Fun fun : mFuns) {
            if (face.isInstance(fun)) {
                proxy.add(fun);
            }
        }
        return face.cast(proxy.getProxy());
    }
}
