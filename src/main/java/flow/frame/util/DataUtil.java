package flow.frame.util;

import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe access to lists, maps and arrays.
 */
public final class DataUtil {

    private DataUtil() {
    }

    /**
     * The element at index, or null for a null list or an index past either end.
     */
    @Nullable
    public static <T> T get(@Nullable List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Nullable
    public static <K, V> V get(@Nullable Map<K, V> map, K key) {
        return map != null ? map.get(key) : null;
    }

    @Nullable
    public static <T> T getFirst(@Nullable List<T> list) {
        return get(list, 0);
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int getSize(@Nullable Object[] array) {
        return array != null ? array.length : 0;
    }

    public static int getSize(@Nullable Collection<?> collection) {
        return collection != null ? collection.size() : 0;
    }
}
