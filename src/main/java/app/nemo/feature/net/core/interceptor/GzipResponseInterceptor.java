/*
 * Asks for gzip responses and inflates them itself, since setting Accept-Encoding explicitly stops
 * OkHttp from decompressing transparently. A successful response marked gzip has its bytes
 * decompressed as UTF-8 text and is rebuilt with that text and without the Content-Encoding
 * header.
 */
package app.nemo.feature.net.core.interceptor;

import android.text.TextUtils;

import app.core.common.util.tools.GzipUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GzipResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept-Encoding", "gzip")
                .build();
        Response response = chain.proceed(request);

        if (response == null || !response.isSuccessful() || !("gzip".equalsIgnoreCase(response.header("Content-Encoding")))) {
            return response;
        }

        String rawData = GzipUtils.decompressToString(response.body().bytes(), "UTF-8");
        // Empty decompressed text falls through to the final return of the original response.
        if (!TextUtils.isEmpty(rawData)) {
            ResponseBody mediaType = ResponseBody.create(response.body().contentType(), rawData);
            Response.Builder builder = response.newBuilder();
            builder.body(mediaType);
            // Removing the header keeps interceptors closer to the caller from treating the plain
            // text as compressed.
            builder.removeHeader("Content-Encoding");
            return builder.build();
        }


        return response;
    }
}
