package app.sdk.feature.ad.mediator.adapter.facebook;

import sdk.base.module.config.setting.RemoteConfig;
import app.sdk.feature.remoteconfig.api.RemoteConfigManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FullNativeConfigHolder extends Lambda<RemoteConfig> implements Function0<RemoteConfig> {
    public static final FullNativeConfigHolder INSTANCE = new FullNativeConfigHolder();

    @Override
    public final RemoteConfig invoke() {
        return RemoteConfigManager.INSTANCE.getConfig("buss", "full_native_control");
    }

    public FullNativeConfigHolder() {
        super(0);
    }
}
