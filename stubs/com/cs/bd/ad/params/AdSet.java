// A plain stand-in for the maker's ad SDK, an ad service that is not rebuilt here.
package com.cs.bd.ad.params;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ordered set of ad types, each an ad source with a style.
 */
public class AdSet {
    private final List<AdType> mAdTypes;

    private AdSet(List<AdType> adTypes) {
        mAdTypes = Collections.unmodifiableList(adTypes);
    }

    public List<AdType> getAdTypes() {
        return mAdTypes;
    }

    public boolean contains(AdType adType) {
        for (AdType type : mAdTypes) {
            if (type.mSource == adType.mSource && type.mStyle == adType.mStyle) {
                return true;
            }
        }
        return false;
    }

    public static class AdType {
        public final int mSource;
        public final int mStyle;

        public AdType(int source, int style) {
            mSource = source;
            mStyle = style;
        }
    }

    public static class Builder {
        private final List<AdType> mAdTypes = new ArrayList<>();

        public Builder add(AdType adType) {
            mAdTypes.add(adType);
            return this;
        }

        public AdSet build() {
            return new AdSet(new ArrayList<>(mAdTypes));
        }
    }
}
