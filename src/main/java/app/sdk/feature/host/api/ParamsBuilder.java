package app.sdk.feature.host.api;

import java.util.Map;

public interface ParamsBuilder {
    ParamsBuilder add(String str, String str2);

    void clear();

    void remove(int i);

    ParamsBuilder putAll(Map<String, String> map);
}
