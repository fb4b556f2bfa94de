package flow.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

/**
 * A screen written without extending Activity: HostActivity creates it from the class named in
 * its Intent, hands it the host activity and the resource context, and passes every lifecycle
 * call and activity result on to it.
 */
public class ActivityProxy extends LifeCycleImpl {

    /**
     * The Intent extra that names the proxy class HostActivity creates.
     */
    static final String EXTRA_PROXY = "flow.frame.activity.EXTRA_PROXY";

    private Activity mActivity;
    private Context mResContext;

    /**
     * Gives an Intent for HostActivity that names the proxy class to show.
     */
    public static Intent newIntent(Context context, Class<? extends ActivityProxy> proxy) {
        return new Intent(context, HostActivity.class).putExtra(EXTRA_PROXY, proxy.getName());
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Called by HostActivity before onCreate.
     */
    void attachHost(Activity activity, Context resContext) {
        mActivity = activity;
        mResContext = resContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getResContext() {
        return mResContext;
    }

    public Resources getResources() {
        return mResContext.getResources();
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public void finish() {
        mActivity.finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
