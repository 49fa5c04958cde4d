/*
 * Builds and caches the SDK's base URL. getBaseUrl returns the shared static cachedBaseUrl when it
 * already begins with the fixed endpoint prefix. Otherwise it rebuilds the URL from that prefix,
 * makes sure it ends with a slash, and stores it back in the field.
 */
package com.client.sdk.net;

import kotlin.text.StringsKt;

public final class BaseUrlProvider {

    public static final BaseUrlProvider instance = new BaseUrlProvider();

    public static String cachedBaseUrl;

    public final String getBaseUrl() {
        String cached = cachedBaseUrl;
        // The cached value is reused only while it still points at the configured endpoint.
        if (cached != null && StringsKt.startsWith(cached, "https://api.sdk.example/sdk_v1/", false)) {
            return cachedBaseUrl;
        }
        StringBuilder builder = new StringBuilder("https://api.sdk.example/sdk_v1/");
        if (!StringsKt.endsWith(builder, "/", false)) {
            builder.append("/");
        }
        cachedBaseUrl = builder.toString();
        return cachedBaseUrl;
    }

}
