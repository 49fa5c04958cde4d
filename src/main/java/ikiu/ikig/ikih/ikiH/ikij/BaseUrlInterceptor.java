/*
 * OkHttp interceptor that moves requests from the host of the URL it was built with onto whatever
 * BaseUrlProvider currently reports. Requests to any other host pass through untouched. Matching
 * requests keep their query but get the provider's scheme and host, and a path in which the
 * initial base path is swapped for the current one.
 */
package ikiu.ikig.ikih.ikiH.ikij;

import android.net.Uri;
import android.text.TextUtils;

import com.client.sdk.net.BaseUrlProvider;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class BaseUrlInterceptor implements Interceptor {

    public final String initialUrl;
    public final Uri baseUri;

    public BaseUrlInterceptor(String url) {
        Intrinsics.checkNotNullParameter(url, "url");

        this.initialUrl = url;
        this.baseUri = Uri.parse(url);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");

        Request request = chain.request();

        String currentHost = request.url().host();
        Uri oldBaseUrl = this.baseUri;

        // Only requests aimed at the initial host are redirected to the current base url.
        if (!Intrinsics.areEqual((Object) currentHost, (Object) oldBaseUrl.getHost())) {
            Response response = chain.proceed(request);
            Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(request)");
            return response;
        }

        Uri newBaseUrl = Uri.parse(BaseUrlProvider.instance.getBaseUrl());
        HttpUrl.Builder builder = request.url().newBuilder();

        // Scheme and host each fall back to the request's own value when the provider URL lacks
        // them.
        builder.scheme(newBaseUrl.getScheme() != null ? newBaseUrl.getScheme() : request.url().scheme());

        builder.host(newBaseUrl.getHost() != null ? newBaseUrl.getHost() : request.url().host());

        String newPathBase = newBaseUrl.getEncodedPath();
        String oldPath = request.url().encodedPath();
        // A base path of "/" is treated as empty so that removing it cannot strip every slash from
        // the request path.
        String oldPathBase = Intrinsics.areEqual((Object) oldBaseUrl.getEncodedPath(), (Object) "/") ? ""
                : (oldBaseUrl.getEncodedPath() != null ? oldBaseUrl.getEncodedPath() : "");

        String newPathFinal = null;
        if (newPathBase != null) {
            Intrinsics.checkNotNullExpressionValue(oldPath, "oldPath");
            // Each occurrence of oldPathBase in the request path is removed, not only a leading
            // one, before the new base is prepended; e.g. base path /v0/ and request /v0/users
            // give /sdk_v1/ + users.
            String concatenatedPath = newPathBase + StringsKt.replace(oldPath, oldPathBase, "", false);
            // Collapses the doubled slash that a root-based join creates: a base path of / becomes
            // empty, so /sdk_v1/ + /users gives /sdk_v1//users, which is rewritten to
            // /sdk_v1/users.
            newPathFinal = concatenatedPath != null ? StringsKt.replace(concatenatedPath, "//", "/", false) : null;
        }

        // Debug message supplier, built but not used.
        new RewriteTrace(newPathBase, oldPath, oldPathBase, newPathFinal, this, newBaseUrl, request);

        // A null or empty result leaves the request's own path in place, so only the scheme and
        // host change.
        if (!TextUtils.isEmpty(newPathFinal)) {
            Intrinsics.checkNotNull((Object) newPathFinal);
            builder.encodedPath(newPathFinal);
        }

        Request.Builder newBuilder = request.newBuilder();
        newBuilder.url(builder.build());

        Response response = chain.proceed(newBuilder.build());
        Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(newRequest)");
        return response;
    }
}
