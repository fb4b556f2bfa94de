package flow.frame.lib;

import android.support.annotation.Nullable;

/**
 * 宿主应用的广告钩子。本库自身不提供，{@link #getInstance()}返回 null，
 * 此时 AdRequester.getAdHook() 使用{@link IAdHook#EMPTY}
 */
public final class AdHook {

    private AdHook() {
    }

    @Nullable
    public static IAdHook getInstance() {
        return null;
    }
}
