/*
 * Holds the result of one successful load: the requesting AdRequester, the raw ad object, the
 * AbsAdOpt that accepted it, the helper item, when it was created and how long loading took, plus
 * an optional source ad when built by copying. The upload methods report show and click events
 * through AdHelper and catch any Throwable, so reporting errors never reach the caller. destroy
 * hands the ad object back to its opt for release. Two mutable label slots, a single object and a
 * lazily created key map, let callers attach extra data.
 */
package flow.frame.ad.requester;

import android.support.annotation.Nullable;

import flow.frame.ad.opt.AbsAdOpt;
import flow.frame.lib.AdHelper;
import flow.frame.lib.IAdHelper;
import flow.frame.util.DataUtil;
import flow.frame.util.FlowLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告加载器加载成功的广告对象。
 * <p/>
 * 对加载到的广告对象和对应的广告适配器进行封装。
 */
public class LoadedAd {
    public final AdRequester host; /* 加载者 */

    public final Object adObj; /* 广告对象 */
    public final AbsAdOpt opt; /* 对应的广告适配器 */

    public final IAdHelper.IAdItem adItem;
    // 当前广告创建时间
    public final long loadedTimestamp;
    // 广告加载耗时时间，单位毫秒
    public final long usedMilliseconds;
    // 如果广告由复用的广告内容生成的，原广告（方便上报内容使用）
    public final LoadedAd mFrom;

    public LoadedAd(LoadedAd copy) {
        // The copy keeps every field of the source but records the source itself as mFrom, so an
        // ad built from reused content still points at the ad it came from.
        this(copy.host, copy.adObj, copy.opt, copy.adItem, copy.loadedTimestamp, copy.usedMilliseconds, copy);
    }

    public LoadedAd(AdRequester host, Object loadedAdObj, AbsAdOpt opt, IAdHelper.IAdItem adItem, long loadedTimestamp,
                    long usedMilliseconds, @Nullable LoadedAd from) {
        this.host = host;
        this.adObj = loadedAdObj;
        this.opt = opt;
        this.adItem = adItem;
        this.loadedTimestamp = loadedTimestamp;
        this.usedMilliseconds = usedMilliseconds;
        mFrom = from;
    }

    public void uploadAdShow() {
        try {
            AdHelper.getInstance().uploadAdShow(host.getContext(), adItem);
            FlowLog.d(host.mTag, "uploadAdShow: 上传广告展示");
        } catch (Throwable throwable) {
            FlowLog.d(host.mTag, "uploadAdShow: 上传广告展示发生异常", throwable);
        }
    }

    public void uploadAdClicked() {
        // 上报点击
        try {
            AdHelper.getInstance().uploadAdClick(host.getContext(), adItem);
            FlowLog.d(host.mTag, "uploadAdClicked: 上传广告点击");
        } catch (Throwable throwable) {
            FlowLog.d(host.mTag, "onAdClicked: 上传广告点击发生异常", throwable);
        }
    }

    public void destroy() {
        opt.destroy(host, adObj);
    }

    /**
     * 适用于保存少量无须清空的数据，为了方便使用不进行 MAP 空间检测
     */
    public Object mLabel;

    /**
     * 设置自定义的对象
     */
    public LoadedAd setLabel(Object label) {
        mLabel = label;
        return this;
    }

    public Object getLabel() {
        return mLabel;
    }

    /**
     * 关于 Label 存储空间的封装
     */
    private Map<String, Object> mLabels;

    public LoadedAd setLabel(String key, Object value) {
        // The map is created on the first keyed set; until then mLabels is null and getLabel(key)
        // passes that null to DataUtil.get.
        if (mLabels == null) {
            mLabels = new HashMap<>();
        }
        mLabels.put(key, value);
        return this;
    }

    @Nullable
    public Object getLabel(String key) {
        return DataUtil.get(mLabels, key);
    }
}
