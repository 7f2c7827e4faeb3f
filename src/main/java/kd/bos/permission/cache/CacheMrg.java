package kd.bos.permission.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The permission caches: string values by key, kept in memory, one map per cache type. */
public final class CacheMrg {
    private static final Map<String, Map<String, String>> CACHES = new ConcurrentHashMap<>();

    private CacheMrg() {
    }

    /** The cache type of the per-user admin-group entry that AdminPermCache reads and writes. */
    public static String getType4AdminGroupUser() {
        return "permAdminGroupUser";
    }

    /** The cached value, or null when absent. */
    public static String getCache(String type, String key) {
        Map<String, String> cache = CACHES.get(type);
        return cache == null ? null : cache.get(key);
    }

    public static void putCache(String type, String key, String value) {
        CACHES.computeIfAbsent(type, k -> new ConcurrentHashMap<>()).put(key, value);
    }
}
