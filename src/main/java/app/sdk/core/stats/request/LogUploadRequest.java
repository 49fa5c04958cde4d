package app.sdk.core.stats.request;

import app.core.network.http.request.CacheConfig;
import app.core.network.http.request.CacheableRequest;
import app.sdk.core.net.http.RequestOptions;
import app.sdk.core.net.http.RequestQueue;
import app.sdk.core.net.http.RequestQueueManager;
import app.sdk.core.net.request.BaseRequest;
import app.sdk.core.stats.Statistics;

import java.util.Map;

public class LogUploadRequest extends BaseRequest {
    public static RequestQueue requestQueue = null;

    public LogUploadRequest(RequestOptions.Builder builder) {
        super(builder);
    }


    @Override
    public String parseData(String rawData) {
        return rawData;
    }

    public static LogUploadRequest upload(String data, CacheableRequest.HttpCallback<String> iHttpCallback) {
        RequestOptions.Builder<String> builder = new RequestOptions.Builder<>();
        builder.setUseRequestQueue(true);
        if (requestQueue == null) {
            requestQueue = RequestQueueManager.getInstance().createQueue(builder);
        }
        builder.setRequestQueue(requestQueue);

        builder.setUrl(Statistics.getConfig().getUrl());
        builder.setPath(Statistics.getConfig().getPath());
        builder.setMethod(2);
        builder.setCallback(iHttpCallback);
        builder.setShouldCache(false);
        Map<String, String> params = getPublicParams();
        params.put("logdata", data);
        builder.setParams(params);
        builder.setCacheConfig(CacheConfig.getDefault());

        return new LogUploadRequest(builder);
    }
}
