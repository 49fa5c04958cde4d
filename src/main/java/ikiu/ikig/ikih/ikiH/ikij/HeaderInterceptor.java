/*
 * OkHttp interceptor that replaces a request's headers with the fixed Headers set given at
 * construction, then passes the request down the chain. Request.Builder.headers drops every
 * existing header rather than merging, while the URL, method and body are kept.
 */
package ikiu.ikig.ikih.ikiH.ikij;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import kotlin.jvm.internal.Intrinsics;

public final class HeaderInterceptor implements Interceptor {

    public final Headers headers;

    public HeaderInterceptor(Headers headers) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        this.headers = headers;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");

        Request originalRequest = chain.request();

        Request.Builder requestBuilder = originalRequest.newBuilder();
        requestBuilder.headers(this.headers);

        Request newRequest = requestBuilder.build();

        Response response = chain.proceed(newRequest);
        Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(newRequest)");
        return response;
    }
}
