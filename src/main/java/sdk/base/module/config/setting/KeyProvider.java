/*
 * Declares a source for one key string, read on demand.
 */
package sdk.base.module.config.setting;

public interface KeyProvider {
    String getKey();
}
