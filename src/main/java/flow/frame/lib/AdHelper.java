/*
 * Single shared entry to the ad SDK. It builds AdLoader instances for a context and environment,
 * counts the days since install, and passes the ad objects of shown and clicked items to AdSdkApi.
 */
package flow.frame.lib;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cs.bd.ad.AdSdkApi;

/**
 * 广告 SDK 的入口：创建加载器，上传展示与点击
 */
public class AdHelper {
    public static final String TAG = "AdHelper";

    private static final long DAY_MILLISECONDS = 24 * 60 * 60 * 1000L;

    private static final AdHelper sInstance = new AdHelper();

    private AdHelper() {
    }

    public static AdHelper getInstance() {
        return sInstance;
    }

    public AdLoader newAdLoader(Context context, Env env) {
        return new AdLoader(context, env);
    }

    /**
     * 应用安装至今的天数，安装当天为第 1 天
     */
    public long calculateCDays(Context context, Env env) {
        long installTime;
        try {
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            installTime = System.currentTimeMillis();
        }
        // An install 36 hours ago gives 36 / 24 = 1 whole day, plus 1, so 2; when the package info
        // can't be found, the install time is taken as now and the result is 1.
        return (System.currentTimeMillis() - installTime) / DAY_MILLISECONDS + 1;
    }

    public void uploadAdShow(Context context, IAdHelper.IAdItem adItem) {
        AdSdkApi.uploadAdShow(context, adItem.getAdObject());
    }

    public void uploadAdClick(Context context, IAdHelper.IAdItem adItem) {
        AdSdkApi.uploadAdClick(context, adItem.getAdObject());
    }
}
