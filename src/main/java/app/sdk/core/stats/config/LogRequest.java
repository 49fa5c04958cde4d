/*
 * Holds the settings for uploading stats logs: server URL and path, debug and encryption flags,
 * retry and timeout values, excluded keys and an event callback, built through the nested Builder,
 * which copies its fields into a new instance.
 */
package app.sdk.core.stats.config;

import java.util.Set;

public class LogRequest {
    public String url;
    public String path;
    public boolean encrypted;
    public boolean debug;
    public int retryCount;
    public int timeoutMillis;
    public Set<String> excludedKeys;
    public EventCallback callback;
    public boolean ipcEnabled;

    public boolean isIpcEnabled() {
        return ipcEnabled;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public Set<String> getExcludedKeys() {
        return excludedKeys;
    }

    public EventCallback getCallback() {
        return callback;
    }

    /**
     * Public fields start at defaults; retryCount, timeoutMillis, excludedKeys and callback have
     * no setter, so they change only by assigning the fields directly, and excludedKeys and
     * callback stay null unless assigned.
     */
    public static class Builder {

        public String url = "http://203.0.113.10:8009";

        public String path = "/api/app_log/addlogs";

        public boolean encrypted = false;

        public boolean debug = false;

        public int retryCount = 10;

        /**
         * 3 * 1000 = 3000 milliseconds, three seconds.
         */
        public int timeoutMillis = 3*1000;

        public Set<String> excludedKeys;

        public EventCallback callback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        /**
         * Copies each builder field into a fresh LogRequest; the excluded-keys set and the
         * callback are shared by reference, so later changes to that set show in the built
         * request, while ipcEnabled is not set here and keeps false.
         */
        public LogRequest build() {
            LogRequest request = new LogRequest();
            new StringBuilder(url).append(this.path);
            request.url = this.url;
            request.path = this.path;
            request.encrypted = this.encrypted;
            request.debug = this.debug;
            request.retryCount = this.retryCount;
            request.timeoutMillis = this.timeoutMillis;
            request.excludedKeys = this.excludedKeys;
            request.callback = this.callback;
            return request;
        }
    }
}
