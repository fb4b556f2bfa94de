/*
 * Immutable loading options for GDT ads, handed to IAdLoader.setGDTAdCfg; each value is fixed at
 * construction and returned unchanged by its getter.
 */
package flow.frame.ad;

/**
 * 广点通广告的加载配置
 */
public class GDTAdCfg {
    private final int mPageNumber;
    private final int mChannel;
    private final boolean mManualOperation;
    private final boolean mUseNativeAdExpress;

    /**
     * No value is checked here, so whatever is passed reaches the loader as given.
     */
    public GDTAdCfg(int pageNumber, int channel, boolean manualOperation, boolean useNativeAdExpress) {
        mPageNumber = pageNumber;
        mChannel = channel;
        mManualOperation = manualOperation;
        mUseNativeAdExpress = useNativeAdExpress;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public int getChannel() {
        return mChannel;
    }

    public boolean isManualOperation() {
        return mManualOperation;
    }

    public boolean isUseNativeAdExpress() {
        return mUseNativeAdExpress;
    }
}
