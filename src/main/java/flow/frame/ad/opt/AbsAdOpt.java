/*
 * Defines the base type for ad-handling options: each option holds a log tag and the ad types it
 * serves. AdRequester calls onAttach on each option it keeps and uses canHandle to find the option
 * that owns a loaded ad object, which can then destroy it. prepare does setup before a load and
 * may throw. The tellClass helpers let subclasses confirm during preparation that needed classes
 * are present, and they fail by exception when one is not.
 */
package flow.frame.ad.opt;

import android.app.Application;

import flow.frame.ad.AdType;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

/**
 * 广告选项，用于统一管理广告
 *
 */
public abstract class AbsAdOpt {
    /**
     * Class-wide log tag; tellClientClass logs under it rather than under the per-instance mTag.
     */
    public static final String TAG = AbsAdOpt.class.getSimpleName();

    /**
     * 日志输出标识
     */
    private final String mTag;

    /**
     * 广告类型
     *
     * @see AdType
     *
     */
    private final AdType[] mAdTypes;

    public String getTag() {
        return mTag;
    }

    public AdType[] getAdTypes() {
        return mAdTypes;
    }

    /**
     * The varargs array is stored as passed, so getAdTypes hands back that same array.
     */
    public AbsAdOpt(String tag, AdType... adTypes) {
        mTag = tag;
        mAdTypes = adTypes;
    }

    /**
     * 当被请求器附加
     *
     * @param requester 与之关联的请求器
     */
    public void onAttach(AdRequester requester) {
    }

    /**
     * 是否可以使用该方式处理给定的广告对象，默认可用
     *
     * @param adRequester 与之关联的请求器
     * @param adObj       广告对象
     */
    public boolean canUse(AdRequester adRequester, Object adObj) {
        // Default accepts every requester and ad object; subclasses narrow it by overriding.
        return true;
    }

    /*==============适配与准备方面===============*/

    /**
     * 输出给定类的日志，用于确认类路径存在
     */
    protected void tellClass(Class... clzs) throws Throwable {
        // Logging is the whole check: holding a Class object already means the class resolved.
        for (Class clz : clzs) {
            FlowLog.d(mTag, "tellClass: 类路径存在 ：", clz);
        }
    }

    /**
     * 使用应用的类加载器加载给定类名，类不存在时抛出异常
     */
    protected void tellClientClass(Application app, String... clzs) throws Throwable {
        // A null application fails here with a clear message instead of a NullPointerException at
        // getClassLoader.
        if (app == null) {
            throw new IllegalStateException("Unable to fetch application instance");
        }

        ClassLoader loader = app.getClassLoader();
        for (String clz : clzs) {
            // loadClass throws for a missing name, which stops the loop, so later names go
            // unchecked, and the exception propagates through the throws clause.
            loader.loadClass(clz);
            FlowLog.d(TAG, "tellClientClass: 类路径存在：", clz);
        }
    }

    /**
     * 加载之前进行的准备工作
     */
    public abstract void prepare(AdRequester requester, IAdHelper.IAdLoader loader) throws Throwable;

    /*================广告的加载========================*/

    /**
     * 判断是否可以处理给定的广告对象
     */
    public abstract boolean canHandle(Object adObj);

    /**
     * 广告加载完成时调用
     *
     * 父类为空实现，子类应该补充具体内容。
     *
     * @param requester 与之关联的请求器
     * @param adObj     广告对象
     */
    public void onLoaded(AdRequester requester, Object adObj) {
    }

    /**
     * 当广告被销毁时，调用此方法，需在此方法中释放广告相关资源
     *
     * 父类为空实现，子类应该补充具体内容。
     *
     * @param requester 与之关联的请求器
     * @param adObj     广告对象
     */
    public void destroy(AdRequester requester, Object adObj) {

    }

}
