package app.sdk.remote.config.api;

/** Typed values of one config function; the default is returned when a key is absent. */
public interface ConfigSection {
    boolean getBoolean(String key, boolean def);

    int getInt(String key, int def);

    long getLong(String key, long def);

    String getString(String key, String def);

    double getDouble(String key, double def);

    <T> T getObject(String key, Class<T> cls, T def);
}
