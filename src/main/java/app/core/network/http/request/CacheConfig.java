/*
 * Collects cache settings in the Builder's public fields and turns them into an OkHttp
 * CacheControl. builder() hands out a Builder with no-cache already switched on, so a caller who
 * wants a cached policy must clear noCache before calling build(). The three second-valued limits
 * start at -1, which build() treats as unset.
 */
package app.core.network.http.request;

import okhttp3.CacheControl;

import java.util.concurrent.TimeUnit;

public class CacheConfig {
    public static CacheConfig.Builder builder() {
        CacheConfig.Builder builder = new CacheConfig.Builder();
        builder.setNoCache();
        return builder;
    }

    public static final class Builder {
        public boolean noCache;
        public boolean noStore;
        public int maxAge = -1;
        public boolean publicCache;
        public boolean privateCache;
        public boolean mustRevalidate;
        public int maxStale = -1;
        public int minFresh = -1;
        public boolean needUpdateData;

        public CacheConfig.Builder setNoCache() {
            this.noCache = true;
            return this;
        }

        public CacheControl build() {
            CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
            if (publicCache) {
                cacheControlBuilder.onlyIfCached();
            }
            if (privateCache) {
                cacheControlBuilder.noTransform();
            }
            if (noCache) {
                cacheControlBuilder.noCache();
            }
            if (noStore) {
                cacheControlBuilder.noStore();
            }
            // Seconds pass straight through: maxAge = 60 yields max-age=60, while the default -1
            // adds no directive at all.
            if (maxAge != -1) {
                cacheControlBuilder.maxAge(maxAge, TimeUnit.SECONDS);
            }
            if (minFresh != -1) {
                cacheControlBuilder.minFresh(minFresh, TimeUnit.SECONDS);
            }
            if (maxStale != -1) {
                cacheControlBuilder.maxStale(maxStale, TimeUnit.SECONDS);
            }
            return cacheControlBuilder.build();
        }
    }


}
