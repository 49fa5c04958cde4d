/*
 * Base request that adds response decoding, status checks and network logging on top of
 * BaseRequest. sendRequest records the start time. parseResponse then decrypts configured JSON
 * fields, maps the envelope with Gson to the type argument of the concrete subclass, and logs the
 * outcome with the elapsed time. onResponse logs HTTP-level failures and onFailure logs transport
 * failures, each before or after handing over to the base class.
 */
package app.nemo.feature.net.request;

import com.lorririx.feature.network.publish.config.NetLogHelper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;

import core.sdk.feature.network.NetworkManager;
import core.sdk.feature.network.request.BaseRequest;
import app.sdk.feature.host.api.TextResolver;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个基础的Base类，用于处理公共逻辑
 */
@Deprecated
public class BaseNemoRequest<T> extends BaseRequest<T> {
    public static final String TAG = "BaseNemoRequest";
    public String api;
    public long startCallTime;

    /**
     * Top-level fields that parseData decrypts when decoding is enabled. Subclasses can change the
     * set by overriding decodeKeys.
     */
    public static final String[] defaultDecodeKey = new String[]{
            "data",
            "opdata"
    };

    public static final int REQUEST_STATE_SUCCESS = 1;


    public Builder<T> builder;

    public BaseNemoRequest(Builder<T> builder) {
        super(builder);
        this.builder = builder;

        // api comes from the builder's path and labels every network log entry this request
        // writes.
        this.api = builder.path;
    }

    public static Map<String, String> getPublicParams() {
        return NetworkManager.buildPublicParams();
    }

    public static boolean isSuccess(String json) {
        if (TextUtils.isEmpty(json)) return false;

        try {
            JSONObject jObject = new JSONObject(json);
            // optInt defaults to 0 here, so a body without status counts as failure. Text that is
            // not valid JSON also returns false.
            int status = jObject.optInt("status");
            return (status == REQUEST_STATE_SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    private void logNet(String responsed) {
        if (!NetLogHelper.getInstance().isEnable()) {
            return;
        }
        if (TextUtils.isEmpty(responsed)) {
            return;
        }

        JsonElement json_element;
        // Status defaults to success, so text that does not parse, is not an object or has no
        // status is logged as a success.
        int status = REQUEST_STATE_SUCCESS;
        try {
            //达不到status码结构控制的服务端会抛异常出来
            json_element = mJsonParser.parse(responsed);
            if (json_element.getAsJsonObject().has("status")) {
                status = json_element.getAsJsonObject().get("status").getAsInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean is_success = status == REQUEST_STATE_SUCCESS;
        // Elapsed time is measured from startCallTime, set in sendRequest.
        NetLogHelper.getInstance().logNet(api, is_success, false,
                System.currentTimeMillis() - startCallTime);
    }

    /**
     * 构造请求url
     */
    @Override
    public String buildRequestUrl(Builder<T> builder) {
        String url = super.buildRequestUrl(builder);
        return url;
    }


    public boolean dataNeedDecode() {
        // The global network config decides whether parseData runs the decryption loop.
        return NetworkManager.requireConfig().isDecodeRespEnable();
    }

    public String decodeData(String data) {
        TextResolver resolver = NetworkManager.requireConfig().getDataCrypto();
        // Without a configured resolver the text is returned as is.
        String resutlt = resolver != null ? resolver.decrypt(data) : data;
        return resutlt;
    }

    public String[] decodeKeys() {
        return defaultDecodeKey;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        super.onFailure(call, e);
        if (NetLogHelper.getInstance().isEnable()) {
            // Transport failures are logged with the third flag set and zero duration.
            NetLogHelper.getInstance().logNet(api, false, true,
                    0L);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (NetLogHelper.getInstance().isEnable()) {
            // In this method only non-2xx responses are logged. Successful ones are logged from
            // parseResponse after parsing.
            if (!response.isSuccessful()) {
                NetLogHelper.getInstance().logNet(api, false, false, System
                        .currentTimeMillis() - startCallTime);
            }
        }

        super.onResponse(call, response);

    }

    public T parseData(String responseString) {
        JsonElement json_element = mJsonParser.parse(responseString);

        if (dataNeedDecode()) {
            for (String key : decodeKeys()) {
                // Each configured key found in the envelope must hold a string. Its decrypted text
                // is parsed and put back in place, e.g. a data string that decrypts to [1,2]
                // becomes a JSON array in the tree that Gson maps.
                if (!TextUtils.isEmpty(key) && json_element.getAsJsonObject().has(key)) {
                    String decryptData = decodeData(json_element.getAsJsonObject().get
                            (key).getAsString());
                    json_element.getAsJsonObject().add(key, mJsonParser.parse(decryptData));
                }
            }
        }

        // The decrypted tree is mapped to the type from resovleClazzInfo.
        return mGson.fromJson(json_element, resovleClazzInfo());
    }

    /**
     * @param rawresponse 原始 http 响应
     * @param response    响应内容
     * @return data的解码对象
     */
    @Override
    public final T parseResponse(Response rawresponse, @NonNull String response) {
        T data = parseData(response);//data转bean
        // Logging runs after parsing, so a parse exception skips it.
        logNet(response);
        return data;

    }

    /**
     * 解析Class
     */
    public Type resovleClazzInfo() {
        // Reads the type argument from the direct superclass: for class FooRequest extends
        // BaseNemoRequest<Foo> this yields Foo. A subclass whose superclass is not parameterized
        // fails the cast.
        Type superclass = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        return type;
    }

    @Override
    public void sendRequest() {
        startCallTime = System.currentTimeMillis();
        // The start time is set before the base class sends, so the durations logged later cover
        // the whole call.
        super.sendRequest();
    }

}
