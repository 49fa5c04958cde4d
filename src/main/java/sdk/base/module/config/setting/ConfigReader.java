/*
 * Declares typed read access to one config value, including mapping it onto a class.
 */
package sdk.base.module.config.setting;

public interface ConfigReader {
    boolean getBoolean();

    int getInt();

    <T> T getObject(Class<T> cls);

    long getLong();

    String getString();

    double getDouble();
}
