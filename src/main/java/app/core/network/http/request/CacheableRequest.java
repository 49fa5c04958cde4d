/*
 * Runs an HTTP request with an app-level cache in front of OkHttp. sendRequest reads the
 * CacheControl in mCache and either answers from the CacheFilterManager map, sends the request
 * through callResponse, or both. OkHttp then calls onResponse or onFailure, where
 * parseNetworkResponse decodes the body and stores it under cacheKey. Every listener call is
 * posted to the main thread through the wrapper. cacheKey is only set in sendRequest, and the
 * cache-store and failure-fallback paths depend on it. When the app-level cache is switched off,
 * mCache is handed to OkHttp as the request's Cache-Control instead.
 */
package app.core.network.http.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lorririx.feature.network.okhttp.NemoRequestException;
import com.lorririx.feature.network.okhttp.NoCacheException;

import app.core.common.util.log.Logger;
import app.core.common.util.tools.GzipUtils;
import app.core.feature.network.http.cache.Cache;
import app.core.feature.network.http.cache.CacheFilterManager;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public abstract class CacheableRequest<T> extends BaseRequest<T> {

    /**
     * Feeds both the cache key and the POST form body; if it is null, no body is attached even for
     * method 2.
     */
    public Map<String, String> allParams;
    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/html; charset=utf-8");
    public CacheControl mCache;
    public String cacheKey;
    public ResponseListener<T> mResponseListener;
    public HttpUtils mHttpUtil = new HttpUtils();
    public final Gson mGson = new Gson();
    public final JsonParser mJsonParser = new JsonParser();
    public Request mRequest;
    public boolean isRunning;
    /**
     * When set, sendRequest cancels calls with the same tag and drops the cached entry before
     * looking it up, which forces a network fetch.
     */
    public boolean mClearCache;
    /**
     * When set, every delivery from the app cache is followed by a network request for fresh data.
     */
    public boolean mNeedUpdateData;

    /**
     * Merges into mParams, not allParams, so these values do not reach the cache key or the form
     * body built in this class.
     */
    public void addParams(Map params) {
        if (params != null && !params.isEmpty()) {
            mParams.putAll(params);
        }
    }

    public void addHeaders(Map headers) {
        if (headers != null && !headers.isEmpty()) {
            synchronized (mHeaders) {
                mHeaders.putAll(headers);
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCache(CacheControl cache) {
        mCache = cache;
    }

    public void sendRequest() {
        Logger.log("http_log_tag", new Object[]{"getUrl==" + url});
        // Cancelling first keeps an earlier call with the same tag from answering after this one.
        if (mClearCache) {
            mHttpClientWrapper.cancelRequests(tag);
        }
        // The app cache is consulted only when it is enabled globally and mCache is present
        // without no-cache; the default from CacheConfig.builder() carries no-cache, so it skips
        // to callResponse.
        if (CacheFilterManager.getInstance().isCacheEnabled()
                && mCache != null && !mCache.noCache()) {
            String urlTemp = url;
            if (url.indexOf("?") > 0) {
                urlTemp = url.substring(0, url.indexOf("?"));
            }
            cacheKey = CacheFilterManager.getInstance().generateKey(urlTemp, allParams);
            if (mClearCache) {
                CacheFilterManager.getInstance().getCacheMap().remove(cacheKey);
            }
            Cache.Entry entry = CacheFilterManager.getInstance().getCacheMap().get(cacheKey);
            // With only-if-cached no network call is made here: a fresh entry is delivered, an
            // expired one delivers a null result, and a missing one returns without notifying the
            // listener (apart from a follow-up fetch through mNeedUpdateData).
            if (this.mCache.onlyIfCached()) {
                if (entry != null && entry.data != null && entry.data.length != 0) {
                    //有缓存
                    if (!entry.isExpired(mCache.maxAgeSeconds() * 1000)) {
                        onResponseCache(cacheKey, new String(entry.data));
                    } else {
                        //cache过期
                        onResponseCache(cacheKey, null);
                    }
                }
                //else  无cache直接返回
                return;
            } else if (mCache.maxAgeSeconds() <= 0 && mCache.maxStaleSeconds() <= 0) {
                // neither max-age nor max-stale set: request is sent directly
                callResponse();
                return;
            } else {
                // max-age takes priority over max-stale; for max-age=0 and max-stale=300, age is
                // 300 and the entry is checked against 300000 ms.
                int age = mCache.maxAgeSeconds() > 0 ?
                        mCache.maxAgeSeconds() : mCache.maxStaleSeconds();
                if (entry == null || entry.data == null || entry.data.length == 0) {
                    //无cache 展示最新请求数据
                    callResponse();
                    return;
                } else {
                    if (entry.isExpired(age * 1000)) {
                        callResponse();
                        return;
                    } else {
                        onResponseCache(cacheKey, new String(entry.data));
                        return;// cache没过期直接返回
                    }
                }
            }
        }
        // Reached when the app cache is disabled, mCache is null, or mCache carries no-cache.
        callResponse();
    }

    public void callResponse() {
        try {
            final Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.tag(tag);
            // Method 2 gets a form-encoded body from allParams, and entries with a null key or
            // value are skipped. Other methods send no body.
            if (2 == method) {
                if (allParams != null) {
                    //POST type: Content-Type: application/x-www-form-urlencoded
                    FormBody.Builder bodyBuilder = new FormBody.Builder();
                    for (Map.Entry<String, String> entry : allParams.entrySet()) {
                        if (entry.getValue() != null && entry.getKey() != null) {
                            bodyBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    builder.post(bodyBuilder.build());
                }
            }
            if (buildHeaders() != null) {
                builder.headers(buildHeaders());
            }
            // mCache goes to OkHttp only while the app cache is off; otherwise it only drives the
            // lookup in sendRequest.
            if (mCache != null && !CacheFilterManager.getInstance().isCacheEnabled()) {
                builder.cacheControl(mCache);
            }
            mRequest = builder.build();
            mHttpClientWrapper.enqueue(mRequest, this);
            // isRunning becomes true only after enqueue succeeds, and onResponse's finally clears
            // it.
            isRunning = true;
        } catch (Exception exception) {
            // Any exception while building or enqueuing is reported through onFailure with a null
            // exception, so the listener may receive null.
            onFailure(null, null);
        }
    }

    public CacheControl getCache() {
        return mCache;
    }

    @Override
    public void onFailure(Call call, final IOException exception) {
        if (mResponseListener != null) {
            // If cached data can stand in for the failed call, it is delivered instead and the
            // failure is not reported.
            if (interceptRequestFailure()) {
                return;
            }
            mHttpClientWrapper.post(new Runnable() {

                @Override
                public void run() {
                    if (mResponseListener != null) {
                        try {
                            mResponseListener.onResponseFailure(exception, tag);
                        } catch (Exception e) {
                            Logger.log("http_log_tag", new Object[]{"network onFailure exception=" + e.getMessage()});
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResponse(Call call, final Response response) {
        try {
            if (!response.isSuccessful()) {
                if (interceptRequestFailure()) {
                    return;
                }
                if (mResponseListener != null) {
                    mHttpClientWrapper.post(new Runnable() {

                        @Override
                        public void run() {
                            // OkHttp answers an only-if-cached request it cannot serve with this
                            // synthetic 504, and that case is mapped to NoCacheException rather
                            // than a generic request error.
                            if (response.code() == 504
                                    && "Unsatisfiable Request (only-if-cached)".equals(response.message())) {
                                if (mResponseListener != null) {
                                    try {
                                        mResponseListener.onResponseFailure(new NoCacheException("Unexpected: No local cache"), tag);
                                    } catch (Exception e) {
                                        Logger.logError("http_log_tag", new Object[]{"network response exception=" + e.getMessage()});
                                    }
                                }
                            } else {
                                if (mResponseListener != null) {
                                    try {
                                        mResponseListener.onResponseFailure(new NemoRequestException(response.headers(), response.code(), response.message()), tag);
                                    } catch (Exception e) {
                                        Logger.logError("http_log_tag", new Object[]{"network response exception=" + e.getMessage()});
                                    }
                                }
                            }
                        }
                    });

                }
                // The finally block still runs after this return, so the body is closed on the
                // error path too.
                return;
            }
            // Parsing runs on OkHttp's callback thread, before anything is posted to the main
            // thread.
            final T result = parseNetworkResponse(response);
            if (result == null) {
                // A null result cancels other calls with the same tag, yet the listener below
                // still receives a success carrying null.
                mHttpClientWrapper.cancelRequests(tag);//把等待队列里的去掉
            }
            if (mResponseListener != null) {

                mHttpClientWrapper.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mResponseListener != null) {
                            try {
                                // fromCache reports whether OkHttp served the response from its
                                // own HTTP cache, which is separate from the app cache.
                                mResponseListener.onResponseSuccess(result, tag, response.cacheResponse() != null);
                            } catch (Exception e) {
                                Logger.log("http_log_tag", new Object[]{"network response exception=" + e.getMessage()});
                            }
                        }
                    }
                });
            }
        } catch (final Exception e) {
            // Exceptions from parsing or from the listener check end up here and are reported as
            // failures.
            Logger.log("http_log_tag", new Object[]{"network response exception=" + e.getMessage()});
            if (mResponseListener != null) {

                mHttpClientWrapper.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mResponseListener != null) {
                            try {
                                mResponseListener.onResponseFailure(e, tag);
                            } catch (Exception e) {
                                Logger.log("http_log_tag", new Object[]{"network response exception=" + e.getMessage()});
                            }
                        }
                    }
                });
            }
        } finally {
            // Runs on every path, including the early return for unsuccessful responses.
            isRunning = false;
            if (response != null) {
                response.body().close();
            }
        }
    }

    public T parseNetworkResponse(Response response) throws IOException {
        byte[] buffer = null;
        String jsonStr = null;
        if (response == null || response.body() == null) {
            // A missing body yields a null result, not an error.
            return null;
        }
        if ("gzip".equals(response.headers().get("Content-Encoding"))) {
            // Decompression is chosen by the Content-Encoding header alone; a null from GzipUtils
            // yields a null result.
            buffer = GzipUtils.decompress(response.body().bytes());
            if (buffer == null) {
                return null;
            }
        } else {
            buffer = response.body().bytes();
        }
        if (buffer != null) {
            try {
                // The charset comes from Content-Type and falls back to UTF-8 when it is missing
                // or cannot be read.
                jsonStr = new String(buffer, getResponseCharSet(response));
                Logger.log("http_log_tag", new Object[]{jsonStr});
                T object = parseResponse(response, jsonStr);
                // Storing needs a non-null result, a store-allowed policy and a cacheKey, which
                // exists only if sendRequest took the cache path.
                if (mCache != null && !mCache.noStore() &&
                        object != null && !TextUtils.isEmpty(cacheKey) && CacheFilterManager.getInstance().isCacheEnabled()) {
                    // The TTL follows the same priority as sendRequest: max-age=0 with
                    // max-stale=120 stores the data for 120000 ms.
                    if (mCache.maxAgeSeconds() != 0) {
                        CacheFilterManager.getInstance().put(cacheKey, jsonStr, mCache.maxAgeSeconds() * 1000);
                    } else if (mCache.maxStaleSeconds() != 0) {
                        CacheFilterManager.getInstance().put(cacheKey, jsonStr, mCache.maxStaleSeconds() * 1000);
                    }
                }
                return object;
            } catch (Error e) {
                e.printStackTrace();
                // Only Error is caught here; exceptions from parseResponse propagate to
                // onResponse's catch.
                return null;
            }
        } else {
            return null;
        }
    }

    private void onResponseCache(String cacheKey, final String jsonStr) {
        try {
            // Cached text is parsed with a null Response, so parseResponse implementations must
            // accept null for the response on this path. A null jsonStr skips parsing entirely.
            final T object = jsonStr == null ? null : parseResponse(null, jsonStr);
            if (object == null) {
                // An entry that parses to null is removed so that it is not served again.
                CacheFilterManager.getInstance().getCacheMap().remove(cacheKey);
            }
            if (mResponseListener != null) {
                mHttpClientWrapper.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mResponseListener != null) {
                            try {
                                // fromCache is always true here, even when the object is null
                                // because the entry had expired.
                                mResponseListener.onResponseSuccess(object, tag, true);
                            } catch (Exception e) {
                                Logger.log("http_log_tag", new Object[]{"cache response exception=" + e.getMessage()});
                            }
                        }
                    }
                });
            }
        } catch (final Exception e) {
            Logger.log("http_log_tag", new Object[]{"cache response exception=" + e.getMessage()});
            if (mResponseListener != null) {

                mHttpClientWrapper.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mResponseListener != null) {
                            try {
                                mResponseListener.onResponseFailure(e, tag);
                            } catch (Exception e) {
                                Logger.log("http_log_tag", new Object[]{"cache response exception=" + e.getMessage()});
                            }
                        }
                    }
                });
            }
        } finally {
            // Runs after the cache result is posted, so the network request starts while the
            // listener is still waiting to be called.
            if (mNeedUpdateData) {
                callResponse();
            }
        }
    }

    /**
     * 在网络请求失败的情况下，尝试从缓存中读取
     */
    public boolean interceptRequestFailure() {
        // Only a positive max-age qualifies; max-stale alone never triggers the fallback. Expiry
        // is not checked, so any non-empty entry is served. mCache is non-null here as long as
        // setCache(null) was not called after sendRequest, because cacheKey is only set while
        // mCache is non-null.
        if (CacheFilterManager.getInstance().isCacheEnabled() && !TextUtils.isEmpty(cacheKey) && mCache.maxAgeSeconds() > 0) {
            Cache.Entry cacheEntry = CacheFilterManager.getInstance().getCacheMap().get(cacheKey);
            if (cacheEntry != null && cacheEntry.data != null && cacheEntry.data.length != 0) {
                onResponseCache(cacheKey, new String(cacheEntry.data));
                return true;
            }
        }
        return false;
    }

    public CacheableRequest(final int method, final String url, HttpClientWrapper httpClientWrapper,
                            ResponseListener<T> responseListener) {
        super(method, url, httpClientWrapper);
        mResponseListener = responseListener;
    }

    public CacheableRequest(final int method, final String url, ResponseListener<T> responseListener) {
        // Uses the shared client from HttpClientManager.
        this(method, url, HttpClientManager.getInstance().getClient(), responseListener);
    }

    /**
     * Both methods are invoked on the main thread through HttpClientWrapper.post, and exceptions
     * they throw are logged, not rethrown.
     */
    public interface ResponseListener<T> {

        void onResponseSuccess(T t, Object tag, boolean fromCache);

        void onResponseFailure(Exception exception, Object tag);

    }

    /**
     * Adds no members; any ResponseListener contract applies unchanged.
     */
    public interface Callback<T> extends ResponseListener<T> {
    }

    public String getResponseCharSet(Response response) {
        return mHttpUtil.getCharset(response);
    }

    public Request getRequest() {
        return mRequest;
    }

    public boolean isRunning() {
        return isRunning;
    }

}
