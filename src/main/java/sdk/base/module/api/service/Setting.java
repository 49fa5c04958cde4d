package sdk.base.module.api.service;

/** One remote-config function as seen by other modules. */
public interface Setting {
    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    double getDouble(String key, double defaultValue);
}
