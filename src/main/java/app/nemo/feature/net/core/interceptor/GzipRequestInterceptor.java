/*
 * Compresses outgoing request bodies with gzip and marks them with a Content-Encoding header.
 * Requests without a body, or that already carry a Content-Encoding, go through untouched, so a
 * body is not compressed twice. The wrapping body streams the original through a GzipSink while
 * the request is written.
 */
package app.nemo.feature.net.core.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }
        Request.Builder builder = originalRequest.newBuilder();
        builder.header("Content-Encoding", "gzip");
        builder.method(originalRequest.method(), gzip(originalRequest.body()));
        return chain.proceed(builder.build());
    }

    public final RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            // 压缩后的长度未知
            @Override
            public long contentLength() {
                // Returning -1 tells OkHttp the size is unknown, so the body is sent with chunked
                // transfer encoding.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing finishes the gzip stream and writes its trailer; without it the server
                // receives a truncated stream.
                gzipSink.close();


            }
        };
    }


}
