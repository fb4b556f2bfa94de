/*
 * Lifecycle calls that a parent passes on to children added with register; onAttach and onDetach
 * tell a child which parent it joined or left.
 */
package flow.frame.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A lifecycle that can pass its calls on to registered children.
 */
public interface ILifeCycle {

    /**
     * Fun keeps this parent as its FunProxy host.
     */
    void onAttach(ILifeCycle parent);

    void onDetach(ILifeCycle parent);

    void register(@NonNull ILifeCycle child);

    boolean unregister(@NonNull ILifeCycle child);

    void onCreate(@Nullable Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(@NonNull Bundle outState);
}
