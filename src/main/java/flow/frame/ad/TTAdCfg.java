/*
 * Immutable loading options for TT ads: a slot description kept as a plain Object plus two express
 * flags, set through IAdLoader.setTTAdCfg and read back with getTTAdCfg.
 */
package flow.frame.ad;

/**
 * 头条广告的加载配置
 */
public class TTAdCfg {
    /**
     * 头条广告位描述，原样交给广告 SDK
     */
    public final Object adSlot;
    private final boolean mUseBannerAdExpress;
    private final boolean mUseInterstitialAdExpress;

    public TTAdCfg(Object adSlot, boolean useBannerAdExpress, boolean useInterstitialAdExpress) {
        this.adSlot = adSlot;
        mUseBannerAdExpress = useBannerAdExpress;
        mUseInterstitialAdExpress = useInterstitialAdExpress;
    }

    public boolean isUseBannerAdExpress() {
        return mUseBannerAdExpress;
    }

    public boolean isUseInterstitialAdExpress() {
        return mUseInterstitialAdExpress;
    }
}
