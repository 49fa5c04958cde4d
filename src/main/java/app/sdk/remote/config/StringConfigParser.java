/*
 * Defines the network request that fetches the remote config and turns its JSON response into a
 * decoded payload string. Builder.create reads the host and path from RemoteConfigManager's
 * setting, so init must have set that setting first. The request sends the public params plus the
 * section update times. parseData then takes the top-level data member as a string and returns it
 * after passing it through decodeData.
 */
package app.sdk.remote.config;

import com.google.gson.JsonElement;

import sdk.base.module.config.setting.ConfigSetting;
import app.nemo.feature.net.request.BaseNemoRequest;
import app.core.network.http.request.CacheConfig;
import app.core.network.http.request.CacheableRequest;
import lib.core.net.request.http.builder.RequestBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Map;

/**
 * 解析是一个json，一般是多层的，只用把核心的内容部分返回即可
 */
public final class StringConfigParser extends BaseNemoRequest<String> {
    public static final Builder BUILDER = new Builder(null);

    public static final class Builder {
        public Builder() {
        }

        public final StringConfigParser create(
                String sectionUpdateTime, CacheableRequest.Callback<String> listener) {
            RequestBuilder<String> builder = new RequestBuilder<>();
            //配置拉去路径信息
            ConfigFileUtils.checkNotEmpty(RemoteConfigManager.INSTANCE.getSetting(),
                    "please call init method first");
            ConfigSetting info = RemoteConfigManager.INSTANCE.getSetting();
            builder.setHost(info.getServerHost());
            ConfigSetting info2 = RemoteConfigManager.INSTANCE.getSetting();
            builder.setPath(info2.getServerPath());
            builder.setRequestType(2);
            builder.setCallback(listener);
            builder.setRetryOnFailure(false);
            Map<String, String> params = BaseNemoRequest.getPublicParams();
            // Adds the caller's update times, under section_utimes, to the params map returned by
            // getPublicParams.
            params.put("section_utimes", sectionUpdateTime);
            builder.setParams(params);
            builder.setCacheConfig(CacheConfig.builder());
            return new StringConfigParser(builder, (DefaultConstructorMarker) null);
        }

        public /* synthetic */ Builder(DefaultConstructorMarker marker) {
            this();
        }
    }

    public StringConfigParser(
            RequestBuilder<String> builder) {
        super(builder);
    }

    @Override
    public String parseData(String str) {
        JsonElement parse = this.mJsonParser.parse(str);
        // Throws if the body is not a JSON object or has no data member, since getAsJsonObject
        // rejects other types and get returns null for a missing member.
        String asString = decodeData(parse.getAsJsonObject().get("data").getAsString());
        return asString;
    }

    public /* synthetic */ StringConfigParser(RequestBuilder builder, DefaultConstructorMarker marker) {
        this(builder);
    }
}
