/*
 * Wraps an SDK data bean and exposes its ad unit id; toString also reads the bean's source and
 * style for logging.
 */
package flow.frame.lib;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

/**
 * 广告 SDK 选定的广告源：来源、样式与要加载的广告单元
 */
public class AdSource {
    private final BaseModuleDataItemBean mBean;

    public AdSource(BaseModuleDataItemBean bean) {
        mBean = bean;
    }

    public String getAdUnitId() {
        return mBean.getAdUnitId();
    }

    @Override
    public String toString() {
        return "AdSource{source=" + mBean.getAdvDataSource() + ", style=" + mBean.getOnlineAdvType()
                + ", adUnitId=" + getAdUnitId() + "}";
    }
}
