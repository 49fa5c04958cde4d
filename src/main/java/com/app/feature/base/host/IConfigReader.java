package com.app.feature.base.host;

/** One function of a remote-config section, read by key with a default. */
public interface IConfigReader {
    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);
}
