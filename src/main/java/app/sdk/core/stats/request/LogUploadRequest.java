/*
 * Builds an HTTP request that posts one string of log data, under the logdata parameter alongside
 * the shared public params, to the configured URL and path, and returns the raw response body
 * unchanged.
 */
package app.sdk.core.stats.request;

import app.core.network.http.request.CacheConfig;
import app.core.network.http.request.CacheableRequest;
import app.core.network.http.request.HttpClientManager;
import app.core.network.http.request.HttpClientWrapper;
import app.nemo.feature.net.request.BaseNemoRequest;
import core.sdk.feature.network.request.BaseRequest;
import sdk.base.module.log.ConfigCenter;

import java.util.Map;

public class LogUploadRequest extends BaseNemoRequest<String> {
    /**
     * Fetched from HttpClientManager on the first upload and reused for later ones.
     */
    public static HttpClientWrapper requestQueue = null;

    public LogUploadRequest(BaseRequest.Builder<String> builder) {
        super(builder);
    }


    @Override
    public String parseData(String rawData) {
        return rawData;
    }

    public static LogUploadRequest upload(String data, CacheableRequest.ResponseListener<String> iHttpCallback) {
        BaseRequest.Builder<String> builder = new BaseRequest.Builder<>();
        if (requestQueue == null) {
            requestQueue = HttpClientManager.getInstance().getClient();
        }
        builder.setRequestConfig(requestQueue);

        builder.setUrl(ConfigCenter.getConfig().getUrl());
        builder.setPath(ConfigCenter.getConfig().getPath());
        builder.setMethod(2);
        builder.setCallback(iHttpCallback);
        // Caching is off, so each upload goes to the server.
        builder.setCacheEnabled(false);
        // logdata is added after the public params, so it replaces any logdata entry they hold.
        Map<String, String> params = getPublicParams();
        params.put("logdata", data);
        builder.setParams(params);
        builder.setCacheConfig(CacheConfig.builder());

        return new LogUploadRequest(builder);
    }
}
