/*
 * Fetches the "ad_request" section of the remote "buss" config as a no-argument function.
 * RequestHelper hands the shared INSTANCE to a lazy initializer, so the section is fetched only on
 * first use.
 */
package app.sdk.feature.ad.mediator.control;

import app.sdk.remote.config.api.ConfigSection;
import app.sdk.remote.config.RemoteConfigManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConfigProvider extends Lambda<ConfigSection> implements Function0<ConfigSection> {
    public static final ConfigProvider INSTANCE = new ConfigProvider();

    public ConfigProvider() {
        super(0);
    }

    @Override
    public final ConfigSection invoke() {
        return RemoteConfigManager.INSTANCE.getFunction("buss", "ad_request");
    }
}
