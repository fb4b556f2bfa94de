package flow.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import flow.frame.util.FlowLog;

/**
 * The Android activity behind every ActivityProxy: creates the proxy class named in its Intent
 * (see ActivityProxy.newIntent) and passes each lifecycle call and activity result on to it. An
 * Intent that names no proxy class, or one that can't be created, is logged and the activity
 * finishes. The app's merged manifest must declare this activity.
 */
public class HostActivity extends Activity {

    public static final String TAG = HostActivity.class.getSimpleName();

    private ActivityProxy mProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(ActivityProxy.EXTRA_PROXY);
        try {
            mProxy = Class.forName(name, true, getClassLoader()).asSubclass(ActivityProxy.class)
                    .getConstructor().newInstance();
        } catch (Exception e) {
            FlowLog.e(TAG, "onCreate: no proxy to host for ", getIntent(), e);
            finish();
            return;
        }
        mProxy.attachHost(this, this);
        mProxy.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mProxy != null) {
            mProxy.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mProxy != null) {
            mProxy.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mProxy != null) {
            mProxy.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mProxy != null) {
            mProxy.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mProxy != null) {
            mProxy.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mProxy != null) {
            mProxy.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mProxy != null) {
            mProxy.onActivityResult(requestCode, resultCode, data);
        }
    }
}
