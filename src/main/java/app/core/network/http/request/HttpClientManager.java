/*
 * Builds and keeps one shared okhttp client wrapped in HttpClientWrapper. createClient builds the
 * client in a fixed order: the disk cache (when BufferPool reports a cache directory), the shared
 * default timeouts, and an in-memory cookie jar keyed by host. It then adds the interceptors:
 * timing, any hooks from an external builder listener, public parameters, optional gzip, and a
 * tail interceptor. getClient creates the client lazily and replaces it when its dispatcher has
 * been shut down.
 */
package app.core.network.http.request;

import app.core.base.util.AppEnvironment;
import app.nemo.feature.net.core.interceptor.GzipRequestInterceptor;
import app.nemo.feature.net.core.interceptor.PublicParamsInterceptor;
import app.core.feature.network.http.interceptor.TailInterceptor;
import app.nemo.feature.net.core.interceptor.TimingInterceptor;
import app.core.feature.network.http.params.NetworkParams;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * 维护一个HttpClientWrapper实例
 */
public class HttpClientManager {

    public static HttpClientManager instance;

    /**
     * Double-checked locking, so the lock is only taken while no instance exists yet.
     */
    public static HttpClientManager getInstance() {
        if (instance == null)
            synchronized (HttpClientManager.class) {
                if (instance == null)
                    instance = new HttpClientManager();
            }
        return instance;
    }


    public static String getCacheDir() {
        return cacheDir;
    }

    public HttpClientWrapper client;


    public static String cacheDir;


    public synchronized HttpClientWrapper createClient(NetworkParams networkParams) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // This local variable hides the static cacheDir field, so the cache location comes from
        // BufferPool, not from getCacheDir.
        String cacheDir = BufferPool.getCacheDir();
        // 设置缓存
        if (cacheDir != null) {
            File cache = new File(cacheDir, "httpCache");
            // The okhttp disk cache lives in an httpCache subfolder, capped at
            // HttpClientWrapper.sMaxCacheBytes.
            builder.cache(new okhttp3.Cache(cache, HttpClientWrapper.sMaxCacheBytes));
        }

        // 设置超时时间
        builder.connectTimeout(HttpClientWrapper.sDefaultTimeout, TimeUnit.SECONDS);
        builder.readTimeout(HttpClientWrapper.sDefaultTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(HttpClientWrapper.sDefaultTimeout, TimeUnit.SECONDS);

        // 设置Cookie Jar
        builder.cookieJar(new CookieJar() {

            // Cookies are kept only in memory, keyed by host name, and are lost when the client is
            // rebuilt.
            public final HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                List<Cookie> merged = new ArrayList<Cookie>();
                List<Cookie> old = cookieStore.get(url.host());
                if (old != null) {
                    for (Cookie oldCookie : old) {
                        boolean replaced = false;
                        for (Cookie cookie : cookies) {
                            if (cookie.name().equals(oldCookie.name())
                                    && cookie.domain().equals(oldCookie.domain())
                                    && cookie.path().equals(oldCookie.path())) {
                                replaced = true;
                                break;
                            }
                        }
                        if (!replaced)
                            merged.add(oldCookie);
                    }
                }
                merged.addAll(cookies);
                cookieStore.put(
                        url.host(), merged);
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                // When the host has no stored cookies, a fresh empty list is returned. Otherwise
                // the stored list itself is returned.
                List<Cookie> cookies = cookieStore.get(
                        url.host());

                if (cookies == null) {
                    cookies = new ArrayList<Cookie>();
                }

                return cookies;
            }
        });

        // Application interceptors run in the order they are added, so timing wraps everything,
        // listener hooks come next, and TailInterceptor runs last.
        addCacheInterceptor(builder);
        addListeners(builder);

        // 添加公共参数拦截器
        builder.addInterceptor(new PublicParamsInterceptor());

        // 添加编码拦截器
        if (networkParams != null && networkParams.cacheEnabled)
            builder.addInterceptor(new GzipRequestInterceptor());
        builder.addInterceptor(new TailInterceptor());

        return new HttpClientWrapper(builder.build());
    }


    public void addCacheInterceptor(OkHttpClient.Builder builder) {
        // The timing interceptor is added when a timing config is set or the build is debuggable.
        // In a debug build without a config it receives null.
        if (BufferPool.timingConfig != null || AppEnvironment.isDebuggable())
            builder.addInterceptor(new TimingInterceptor(BufferPool.timingConfig));
    }

    /**
     * A broken or shut-down client is discarded and rebuilt. The recursive call then reaches the
     * null branch and creates a fresh client.
     */
    public synchronized HttpClientWrapper getClient() {
        if (client == null)
            client = createClient(null);
        else {
            // 已有客户端不可用或检查出错时重新创建
            try {
                if (client.getClient().dispatcher().executorService().isShutdown()) {
                    client = null;
                    return getClient();
                }
            } catch (Exception ex) {
                client = null;
                return getClient();
            }
        }
        return client;
    }


    public void addListeners(OkHttpClient.Builder builder) {
        // The listener can change the builder after timing is added but before the remaining
        // interceptors are added.
        ClientBuilderListener listener = BufferPool.builderListener;
        if (listener != null)
            listener.onBuild(builder);
    }
}
