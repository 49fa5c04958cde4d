/*
 * Wraps an OkHttpClient so requests go onto OkHttp's dispatcher while results can be posted to the
 * Android main thread through a Handler bound to the main Looper. It also cancels running and
 * queued calls by tag and removes OkHttp disk-cache entries whose URL contains a request's url.
 * The static values hold default limits and are not read in this class.
 */
package app.core.network.http.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core.common.util.log.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.Iterator;

public class HttpClientWrapper {

    public OkHttpClient client;
    public Handler mainHandler;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    public static int sMaxCacheBytes = 20 * 1024 * 1024;
    public static int sMaxRequests = 12;
    public static int sMaxRequestsPerHost = 12;
    public static int sDefaultTimeout = 30;//30s

    public HttpClientWrapper(OkHttpClient client) {
        // Binding to the main Looper lets the wrapper be built on any thread while posted
        // runnables still run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        this.client = client;
    }

    public void enqueue(Request request, Callback responseCallback) {

        client.newCall(request).enqueue(responseCallback);
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * The tag must be non-null because equals is called on it. Running and queued calls are both
     * scanned, since a call can sit in either list.
     */
    public void cancelRequests(Object tag) {
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public synchronized void clearExternalCache(BaseRequest request) {
        try {
            Iterator<String> iterator = client.cache().urls();
            String url = request.url;
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (!TextUtils.isEmpty(next) && next.contains(url)) {
                    Logger.log("http_log_tag", new Object[]{"清除外部缓存:" + next});
                    iterator.remove();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

}
