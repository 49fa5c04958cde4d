package app.sdk.feature.ad.mediator.adapter.facebook;

import sdk.base.module.config.setting.RemoteConfig;
import app.sdk.feature.remoteconfig.api.RemoteConfigManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FbAdConfigHolder extends Lambda<RemoteConfig> implements Function0<RemoteConfig> {
    public static final FbAdConfigHolder INSTANCE = new FbAdConfigHolder();

    @Override
    public final RemoteConfig invoke() {
        return RemoteConfigManager.INSTANCE.getConfig("buss", "fb_ad");
    }

    public FbAdConfigHolder() {
        super(0);
    }
}
