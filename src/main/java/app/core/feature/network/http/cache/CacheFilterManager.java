package app.core.feature.network.http.cache;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App-level response cache: entries keyed by url + params, where the filtered params
 * (ones that change on every call, e.g. timestamps) are left out of the key.
 */
public final class CacheFilterManager {
    private static final CacheFilterManager instance = new CacheFilterManager();
    private final Set<String> filters = new HashSet<>();
    private final MemoryCache cacheMap = new MemoryCache();
    private boolean cacheEnabled = true;

    public static CacheFilterManager getInstance() {
        return instance;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public synchronized void addFilters(List<String> params) {
        filters.addAll(params);
    }

    public synchronized void clear() {
        filters.clear();
        cacheMap.entries.clear();
    }

    public synchronized String generateKey(String url, Map<String, String> params) {
        StringBuilder key = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (!filters.contains(entry.getKey())) {
                    key.append('&').append(entry.getKey()).append('=').append(entry.getValue());
                }
            }
        }
        return key.toString();
    }

    public Cache getCacheMap() {
        return cacheMap;
    }

    public void put(String key, String json, long ttlMillis) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = json.getBytes();
        entry.serverDate = System.currentTimeMillis();
        entry.timestamp = entry.serverDate;
        entry.ttl = ttlMillis;
        entry.softTtl = ttlMillis;
        cacheMap.entries.put(key, entry);
    }

    static final class MemoryCache implements Cache {
        final Map<String, Entry> entries = new ConcurrentHashMap<>();

        @Override
        public Entry get(String key) {
            return key == null ? null : entries.get(key);
        }

        @Override
        public void remove(String key) {
            if (key != null) entries.remove(key);
        }
    }
}
