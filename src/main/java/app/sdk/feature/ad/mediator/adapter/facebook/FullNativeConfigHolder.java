/*
 * Zero-argument function that fetches the "full_native_control" section of the "buss" remote
 * config group. AdConfig's static initializer passes INSTANCE to a Kotlin lazy.
 */
package app.sdk.feature.ad.mediator.adapter.facebook;

import app.sdk.remote.config.api.ConfigSection;
import app.sdk.remote.config.RemoteConfigManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FullNativeConfigHolder extends Lambda<ConfigSection> implements Function0<ConfigSection> {
    public static final FullNativeConfigHolder INSTANCE = new FullNativeConfigHolder();

    @Override
    public final ConfigSection invoke() {
        return RemoteConfigManager.INSTANCE.getFunction("buss", "full_native_control");
    }

    public FullNativeConfigHolder() {
        super(0);
    }
}
