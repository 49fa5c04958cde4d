package com.client.sdk.net;

import ikio.ikiR.ikix_2;
import ikio.ikiR.ikiy_2;

public final class BaseUrlProvider {

    public static final BaseUrlProvider instance = new BaseUrlProvider();

    public static String cachedBaseUrl;

    public final String getBaseUrl() {
        String cached = cachedBaseUrl;
        // The cached value is reused only while it still points at the configured endpoint.
        if (cached != null && ikix_2.ikih(cached, "https://api.sdk.example/sdk_v1/", false, 2, null)) {
            return cachedBaseUrl;
        }
        StringBuilder builder = new StringBuilder("https://api.sdk.example/sdk_v1/");
        if (!ikiy_2.ikih(builder, "/", false, 2, null)) {
            builder.append("/");
        }
        cachedBaseUrl = builder.toString();
        return cachedBaseUrl;
    }

}
