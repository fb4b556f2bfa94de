/*
 * Value type naming an ad by source and style; two instances with the same pair are equal and hash
 * alike.
 */
package flow.frame.ad;

/**
 * 广告类型：广告来源与广告样式，两者相同即为同一类型
 */
public class AdType {
    public final int mSource;
    public final int mStyle;

    public AdType(int source, int style) {
        mSource = source;
        mStyle = style;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdType)) {
            return false;
        }
        AdType adType = (AdType) o;
        return mSource == adType.mSource && mStyle == adType.mStyle;
    }

    @Override
    public int hashCode() {
        // Source 2 and style 3 give 65; equal pairs always give equal hashes.
        return 31 * mSource + mStyle;
    }

    @Override
    public String toString() {
        return "AdType{source=" + mSource + ", style=" + mStyle + "}";
    }
}
