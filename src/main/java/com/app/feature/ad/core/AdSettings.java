/*
 * Holds process-wide ad flags in static fields that configure overwrites; enabled starts true and
 * testMode false until configure runs.
 */
package com.app.feature.ad.core;

import app.core.ad.mediation.sdk.api.AdConfig;
import kotlin.jvm.internal.Intrinsics;

public final class AdSettings {
    public static boolean testMode;
    public static boolean enabled;

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final boolean isTestMode() {
        return testMode;
    }

    public static final void configure(AdConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        // testMode takes the config's cacheable value.
        testMode = config.isCacheable();
        enabled = config.isEnabled();
    }

    static {
        new AdSettings();
        enabled = true;
    }
}
