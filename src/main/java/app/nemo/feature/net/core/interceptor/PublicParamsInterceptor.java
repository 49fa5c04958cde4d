/*
 * Adds the shared public parameters to POST form bodies and signs the result. Form fields are
 * merged over the public parameters and passed to HttpUtils.buildSignedParams. The returned map is
 * written into a new FormBody that replaces the original. Other methods and body types pass
 * through unchanged.
 */
package app.nemo.feature.net.core.interceptor;

import android.util.Log;

import core.sdk.feature.network.NetworkManager;
import app.core.network.http.request.HttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PublicParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        if (method.equals("POST") && request.body() instanceof FormBody) {
            Map<String, String> params = NetworkManager.buildPublicParams();
            FormBody originalBody = (FormBody) request.body();
            FormBody.Builder builder = new FormBody.Builder(originalBody.contentType().charset());
            for (int i = 0; i < originalBody.size(); i++) {
                // put overwrites, so a form field wins over a public parameter with the same name:
                // public {a=1, b=2} and form {b=9} give {a=1, b=9} before signing.
                params.put(originalBody.name(i), originalBody.value(i));
            }

            params = HttpUtils.buildSignedParams(params, false);

            for (Map.Entry<String, String> item : params.entrySet()) {
                String key = item.getKey(), value = item.getValue();
                // Entries with a null key or value are logged and left out of the new body.
                if (key == null || value == null) {
                    Log.e("PublicParams", "param value is null");
                    continue;
                }

                builder.add(key, value);
            }

            Request.Builder newBuilder = request.newBuilder();
            newBuilder.method(request.method(), builder.build());

            return chain.proceed(newBuilder.build());
        }

        return chain.proceed(request);


    }
}
