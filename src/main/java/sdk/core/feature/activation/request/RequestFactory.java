/*
 * Central builder for the three activation HTTP requests, selected by the codes DID, INSTALL and
 * SIGNIN. create takes the host and path from the active Config, starts from ParamUtils' parameter
 * map for the code, lets caller parameters override it, and wraps the callback in a RetryCallback.
 * The typed request classes call create with null params, so their maps come wholly from
 * ParamUtils.
 */
package sdk.core.feature.activation.request;

import sdk.foundation.module.activation.impl.Activation;
import sdk.core.feature.activation.config.api.Config;
import app.core.network.http.request.CacheConfig;
import app.core.network.http.request.CacheableRequest;
import lib.core.net.request.http.builder.RequestBuilder;
import ikil.ikiq.ikih.ikim.ikij.RetryCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 生产request的工厂
 */

public class RequestFactory {
    /**
     * Mutable and read on every create call, so a change affects only requests built afterwards.
     */
    public static int maxRetries = 3;

    public static final int DID = 50000;
    public static final int INSTALL = 50001;
    public static final int SIGNIN = 50002;

    /**
     * Caller params are merged after the base map, so a caller key such as "sw" replaces the
     * screen width; null or empty params leave the base map untouched. An unknown code yields an
     * empty path and an empty parameter map rather than an error.
     */
    public static RequestBuilder create(int code,
                                              Map<String, String> params,
                                              CacheableRequest.Callback callback) {

        Config config = Activation.getInstance().getConfig();
        Map<String, String> callerParams = getParams(code);
        if (params != null && !params.isEmpty()) {
            callerParams.putAll(params);
        }
        RequestBuilder request = new RequestBuilder();
        request.setHost(config.getApiHost());
        request.setPath(getPath(config, code));
        request.setMethod(2);
        request.setParams(callerParams);
        request.setCallback(new RetryCallback(maxRetries, callback));
        request.setNeedEncrypt(false);
        request.setCacheConfig(CacheConfig.builder());
        return request;
    }

    public static String getPath(Config config, int code) {
        switch (code) {
            case DID:
                return config.getDidPath();
            case INSTALL:
                return config.getInstallPath();
            case SIGNIN:
                return config.getSigninPath();
            default:
                return "";
        }
    }

    public static Map<String, String> getParams(int code) {
        switch (code) {
            case DID:
                return ParamUtils.getDidParams();
            case INSTALL:
                return ParamUtils.getInstallParams();
            case SIGNIN:
                return ParamUtils.getSigninParams();
            default:
                return new HashMap<>();
        }
    }

}
