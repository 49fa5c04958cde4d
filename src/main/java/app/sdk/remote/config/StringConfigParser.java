package app.sdk.remote.config;

import com.google.gson.JsonElement;

import app.sdk.remote.config.api.ConfigInfo;
import app.sdk.remote.config.manager.ConfigManager;
import app.sdk.remote.net.callback.ListenerCallback;
import app.sdk.remote.net.parser.BaseParser;
import app.core.network.http.request.CacheConfig;
import app.sdk.remote.net.request.builder.RequestBuilder;
import app.sdk.remote.net.request.listener.RequestListener;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Map;

/**
 * 解析是一个json，一般是多层的，只用把核心的内容部分返回即可
 */
public final class StringConfigParser extends BaseParser<String> {
    public static final Builder BUILDER = new Builder(null);

    public static final class Builder {
        public Builder() {
        }

        public final StringConfigParser create(
                String sectionUpdateTime, RequestListener<String> listener) {
            RequestBuilder<String> builder = new RequestBuilder<>();
            //配置拉去路径信息
            ConfigFileUtils.checkNotEmpty(ConfigManager.getSetting(),
                    "please call init method first");
            ConfigInfo info = ConfigManager.getSetting();
            builder.setHost(info.getServerHost());
            ConfigInfo info2 = ConfigManager.getSetting();
            builder.setPath(info2.getServerPath());
            builder.setRequestType(2);
            builder.setCallback(new ListenerCallback(2, listener));
            builder.setRetryOnFailure(false);
            Map<String, String> params = BaseParser.getPublicParams();
            params.put("section_utimes", sectionUpdateTime);
            builder.setParams(params);
            builder.setCacheConfig(CacheConfig.create());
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
        String asString = decodeData(parse.getAsJsonObject().get("data").getAsString());
        return asString;
    }

    public /* synthetic */ StringConfigParser(RequestBuilder builder, DefaultConstructorMarker marker) {
        this(builder);
    }
}
