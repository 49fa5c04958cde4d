package app.core.network.http.request;

import app.core.base.util.AppEnvironment;
import app.nemo.feature.net.core.interceptor.GzipRequestInterceptor;
import app.nemo.feature.net.core.interceptor.PublicParamsInterceptor;
import app.core.feature.network.http.interceptor.TailInterceptor;
import app.nemo.feature.net.core.interceptor.TimingInterceptor;
import app.core.feature.network.http.params.NetworkParams;

import ikiv.ikiF;
import ikiv.ikiJ;
import ikiv.ikiv_2;
import ikiv.ikix_2;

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
        ikiJ.ikig builder = new ikiJ.ikig();

        String cacheDir = BufferPool.getCacheDir();
        // 设置缓存
        if (cacheDir != null) {
            File cache = new File(cacheDir, "httpCache");
            builder.ikig(new ikiv.ikij(cache, HttpClientWrapper.sMaxCacheBytes));
        }

        // 设置超时时间
        builder.ikig(HttpClientWrapper.sMaxRequests, TimeUnit.SECONDS);
        builder.ikii(HttpClientWrapper.sMaxRequestsPerHost, TimeUnit.SECONDS);
        builder.ikih(HttpClientWrapper.sTimeoutSeconds, TimeUnit.SECONDS);

        // 设置Cookie Jar
        builder.ikig(new ikix_2() {

            public final HashMap<String, List<ikiv_2>> cookieStore = new HashMap<String, List<ikiv_2>>();

            @Override
            public void ikig(ikiF url, List<ikiv_2> cookies) {
                cookieStore.put(
                        url.ikim(), cookies);
            }

            @Override
            public List<ikiv_2> ikig(ikiF url) {
                List<ikiv_2> cookies = cookieStore.get(
                        url.ikim());

                if (cookies == null) {
                    cookies = new ArrayList<ikiv_2>();
                }

                return cookies;
            }
        });

        addCacheInterceptor(builder);
        addListeners(builder);

        // 添加公共参数拦截器
        builder.ikig(new PublicParamsInterceptor());

        // 添加编码拦截器
        if (networkParams != null && networkParams.cacheEnabled)
            builder.ikig(new GzipRequestInterceptor());
        builder.ikig(new TailInterceptor());

        return new HttpClientWrapper(builder.ikig());
    }


    public void addCacheInterceptor(ikiJ.ikig builder) {
        if (BufferPool.timingConfig != null || AppEnvironment.isDebuggable())
            builder.ikig(new TimingInterceptor(BufferPool.timingConfig));
    }

    public synchronized HttpClientWrapper getClient() {
        if (client == null)
            client = createClient(null);
        else {
            // 已有客户端不可用或检查出错时重新创建
            try {
                if (client.getClient().ikih().ikiz()) {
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


    public void addListeners(ikiJ.ikig builder) {
        ClientBuilderListener listener = BufferPool.builderListener;
        if (listener != null)
            listener.onBuild(builder);
    }
}
