/*
 * Zero-argument function that returns a new empty HashMap on every invoke. RemoteConfigSection
 * passes the shared INSTANCE to lazy, so each section still gets its own key-to-reader cache.
 */
package app.sdk.remote.config;

import sdk.base.module.config.setting.ConfigReader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class RemoteConfigSection$ValueCacheInit extends Lambda<HashMap<String, ConfigReader>>
        implements Function0<HashMap<String, ConfigReader>> {
    public static final RemoteConfigSection$ValueCacheInit INSTANCE = new RemoteConfigSection$ValueCacheInit();

    public RemoteConfigSection$ValueCacheInit() {
        // The 0 is the function's arity.
        super(0);
    }

    @Override
    public final HashMap<String, ConfigReader> invoke() {
        return new HashMap<>();
    }
}
