package com.app.feature.base.host;

/** The host's remote config, looked up in the service registry: a reader per (section, function). */
public interface ConfigFactory {
    IConfigReader getConfig(String section, String function);
}
