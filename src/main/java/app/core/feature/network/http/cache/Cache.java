/*
 * Defines a keyed cache of HTTP responses. Each Entry holds the response body, its ETag, the
 * server date, the TTL values and the response headers, and get and remove look entries up or drop
 * them by key.
 */
package app.core.feature.network.http.cache;

import java.util.Collections;
import java.util.Map;

public interface Cache {


    class Entry {
        public long timestamp;

        /**
         * HTTP响应正文
         */
        public byte[] data;

        /**
         * HTTP响应的ETag
         */
        public String etag;

        /**
         * 服务端响应时间
         */
        public long serverDate;

        /**
         * 缓存的TTL
         */
        public long ttl;

        /**
         * 缓存的软性TTL
         */
        public long softTtl;

        /**
         * HTTP响应头
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * 判断是否过期
         *
         * @param hardTTLMillis 缓存最大时间(单位ms)
         * @return 是否过期
         */
        public boolean isExpired(long hardTTLMillis) {
            // Expiry is measured from serverDate, not from timestamp or ttl. For example, with
            // serverDate 1000 and hardTTLMillis 500, the entry counts as expired once the clock
            // passes 1500.
            return serverDate + hardTTLMillis < System.currentTimeMillis();
        }

        @Override
        public String toString() {
            // Only the body length is printed, not its bytes, and a null body is shown as length
            // 0. timestamp is not included.
            return "Entry{" +
                    "data length=" + (data != null ? data.length : 0) +
                    ", etag='" + etag + '\'' +
                    ", serverDate=" + serverDate +
                    ", ttl=" + ttl +
                    ", softTtl=" + softTtl +
                    ", responseHeaders=" + responseHeaders +
                    '}';
        }
    }

    /**
     * 获取已缓存的数据
     *
     * @param key 缓存key
     * @return 缓存数据
     */
    Entry get(String key);



    /**
     * 移除缓存
     *
     * @param key 缓存key
     */
    void remove(String key);


}
