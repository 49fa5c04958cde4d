/*
 * Declares a callback receiving a section name, function name and that section's config.
 */
package sdk.base.module.config.setting;

public interface ResultCallback {
    void onResult(String section, String function, app.sdk.remote.config.RemoteConfigSection config);
}
