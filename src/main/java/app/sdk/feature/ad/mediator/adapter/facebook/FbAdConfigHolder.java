/*
 * Zero-argument function that fetches the "fb_ad" section of the "buss" remote config group.
 * AdConfig runs it once, through its lazy, to read the throttle limits.
 */
package app.sdk.feature.ad.mediator.adapter.facebook;

import app.sdk.remote.config.api.ConfigSection;
import app.sdk.remote.config.RemoteConfigManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FbAdConfigHolder extends Lambda<ConfigSection> implements Function0<ConfigSection> {
    public static final FbAdConfigHolder INSTANCE = new FbAdConfigHolder();

    @Override
    public final ConfigSection invoke() {
        return RemoteConfigManager.INSTANCE.getFunction("buss", "fb_ad");
    }

    public FbAdConfigHolder() {
        super(0);
    }
}
