/*
 * Fluent contract that collects string pairs through add and putAll, both returning the builder
 * for chaining, followed by one of two commit calls.
 */
package app.sdk.feature.host.api;

import java.util.Map;

public interface ParamsBuilder {
    ParamsBuilder add(String str, String str2);

    void commit();

    void commitIfPriority(int i);

    ParamsBuilder putAll(Map<String, String> map);
}
