package kd.bos.permission.cache.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class ListUtil {
    private ListUtil() {
    }

    /** A new mutable set of the given items. */
    @SafeVarargs
    public static <T> Set<T> newHashSet(T... items) {
        return new HashSet<>(Arrays.asList(items));
    }
}
