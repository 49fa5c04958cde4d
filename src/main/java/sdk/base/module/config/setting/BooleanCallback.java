/*
 * Declares a single callback that receives a boolean result.
 */
package sdk.base.module.config.setting;

public interface BooleanCallback {
    void onResult(boolean result);
}
