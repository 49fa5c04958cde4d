/*
 * Base for typed HTTP requests assembled from a Builder. The constructor resolves cache settings,
 * turns the given parameters into the request's parameter map with optional signing, builds the
 * URL and adds default headers. The body is produced lazily from mStrBody by getBody, optionally
 * gzipped and passed through encrypt, then cached. Subclasses supply the string body and may
 * override encrypt.
 */
package core.sdk.feature.network.request;

import app.core.network.http.request.CacheConfig;
import app.core.network.http.request.CacheableRequest;
import app.core.network.http.request.HttpClientManager;
import app.core.network.http.request.HttpClientWrapper;
import app.core.network.http.request.HttpUtils;
import core.sdk.common.base.utils.GzipUtils;

import java.util.Map;

/**
 * 网络请求基类
 * <p>
 */
public abstract class BaseRequest<T> extends CacheableRequest<T> {

    public String mSuffixUrl = null;
    /**
     * Cached body bytes. Once getBody sets them they are reused, so later changes to mStrBody or
     * the flags have no effect.
     */
    public byte[] mBodyData = null;
    public boolean mPostNeedZip = false;
    public String mStrBody;
    public boolean mNeedEncrypt;

    /**
     * The empty URL given to the parent is replaced below. buildRequestUrl reads allParams and
     * this.method, so allParams must be assigned before it is called.
     */
    public BaseRequest(Builder<T> builder) {
        super(builder.method, "", builder.requestConfig, builder.callback);
        if (builder.cacheConfig != null) {
            mCache = builder.cacheConfig.build();
            mNeedUpdateData = builder.cacheConfig.needUpdateData;
        }
        mClearCache = builder.clearCache;
        allParams = HttpUtils.buildDataParams(builder.params, builder.needSign);
        mNeedEncrypt = builder.needEncrypt;
        url = buildRequestUrl(builder);
        addHeaders(HttpUtils.getDefaultHeaders());
    }

    public String buildRequestUrl(Builder<T> builder) {
        // Method 2 keeps the params out of the URL
        return 2 == this.method ? HttpUtils.buildUrl(builder.url, builder.path)
                : HttpUtils.buildUrl(builder.url, builder.path, allParams);
    }

    public int getMethod() {
        return method;
    }

    /**
     * Gzip runs before encryption. A null string gives null bytes and skips both steps. getBytes
     * uses the platform default charset.
     */
    public byte[] genPostBodyDataByStr(String data, boolean needZip, boolean needEncrypt) {
        byte[] rawData = data != null ? data.getBytes() : null;

        if (needZip && data != null) {
            rawData = GzipUtils.compress(rawData);
        }

        if (needEncrypt && rawData != null) {
            rawData = encrypt(rawData);
        }
        return rawData;
    }

    /**
     * Returns the input unchanged; a subclass can override it, and it always receives the already
     * compressed bytes.
     */
    public byte[] encrypt(byte[] rawData) {
        return rawData;
    }

    public String getSuffixUrl() {
        return mSuffixUrl;
    }

    /**
     * The first call builds and stores the body. A null result is not cached, so it is rebuilt on
     * every later call.
     */
    public byte[] getBody() {
        if (mBodyData != null) {
            return mBodyData;
        }

        mBodyData = genPostBodyDataByStr(mStrBody, mPostNeedZip, mNeedEncrypt);
        return mBodyData;
    }

    public boolean isPostNeedZip() {
        return mPostNeedZip;
    }

    /**
     * Defaults are method 1, empty url and path, no signing, no encryption, and the shared client
     * from HttpClientManager, taken when the builder is created.
     */
    public static class Builder<T> {
        public int method = 1;
        public String url = "";
        public String path = "";
        public boolean needSign;
        public boolean needEncrypt;
        public Map<String, String> params;
        public boolean cacheEnabled;
        public boolean clearCache = false;
        public CacheableRequest.ResponseListener<T> callback;
        public CacheConfig.Builder cacheConfig;
        public HttpClientWrapper requestConfig = HttpClientManager.getInstance().getClient();

        public Builder<T> setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder<T> setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder<T> setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder<T> setCacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }

        public Builder<T> setCacheConfig(CacheConfig.Builder cacheConfig) {
            this.cacheConfig = cacheConfig;
            return this;
        }

        public Builder setCallback(CacheableRequest.ResponseListener<T> callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> setRequestConfig(HttpClientWrapper requestConfig) {
            this.requestConfig = requestConfig;
            return this;
        }

        public Builder<T> setNeedSign(boolean needSign) {
            this.needSign = needSign;
            return this;
        }
    }
}
