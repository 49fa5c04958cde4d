/*
 * Rewrites each successful response body after the network call. It parses the JSON envelope,
 * reports its status to the NetEventManager, decrypts the "data" field with the TextResolver and
 * puts the decrypted JSON back in place. The rebuilt body keeps the original content type. If a
 * step throws, the text already read is returned in a fresh body, because the original body stream
 * has been consumed.
 */
package app.nemo.feature.net.core.interceptor;

import android.text.TextUtils;

import app.nemo.common.base.log.NemoLogger;
import app.core.network.http.request.NetEventManager;
import app.sdk.feature.host.api.TextResolver;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DataCryptoInterceptor implements Interceptor {

    public TextResolver resolver;
    public NetEventManager recorder;


    public DataCryptoInterceptor(TextResolver resolver, NetEventManager recorder) {
        this.resolver = resolver;
        this.recorder = recorder;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        // Failed HTTP codes and a missing resolver pass through unchanged, with the body unread.
        if (response == null || !response.isSuccessful() || resolver == null) {
            return response;
        }

        String rawData = null;
        try {
            rawData = response.body().string();


            JSONObject jObject = new JSONObject(rawData);
            // A missing status counts as success here (default 1), unlike
            // BaseNemoRequest.isSuccess, which defaults to 0.
            int status = jObject.optInt("status", 1);
            boolean isSucc = (status == 1);
            recorder.onSuccessCall(chain.call(), isSucc);


            String data = jObject.optString("data", "");
            if (!TextUtils.isEmpty(data)) {
                String realData = resolver.decrypt(data);
                // nextValue yields a JSONObject, JSONArray, string or number. Decrypted text such
                // as {"id":3} is therefore nested as an object, not as a quoted string, and empty
                // decrypted text becomes an empty string.
                Object rdata = TextUtils.isEmpty(realData) ? "" : new JSONTokener(realData).nextValue();

                jObject.putOpt("data", rdata);
            }

            String newData = jObject.toString();
            NemoLogger.log("INemoService", "receive raw data: %s", newData);

            ResponseBody mediaType = ResponseBody.create(response.body().contentType(), newData);
            Response.Builder builder = response.newBuilder();
            builder.body(mediaType);
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            NemoLogger.log("INemoService", "phase raw data: failed", e.getMessage());
        }


        // 到这里，说明解码失败，直接返回原始数据
        ResponseBody mediaType = ResponseBody.create(response.body().contentType(), rawData);
        Response.Builder builder = response.newBuilder();
        builder.body(mediaType);
        return builder.build();
    }
}
