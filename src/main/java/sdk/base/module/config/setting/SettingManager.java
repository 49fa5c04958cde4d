/*
 * Singleton front for remote configuration. init passes one ConfigSetting first to
 * RemoteConfigCache, then to RemoteConfigManager. getConfig and reset pass RemoteConfigManager's
 * stored setting to an init check before they read a section or reset the cache. Callers are
 * therefore expected to call init before either of them.
 */
package sdk.base.module.config.setting;

import app.sdk.remote.config.RemoteConfigManager;
import app.sdk.remote.config.RemoteConfigSection;
import app.sdk.remote.config.ConfigFileUtils;
import app.sdk.feature.config.ipc.RemoteConfigCache;

import kotlin.jvm.internal.Intrinsics;

public final class SettingManager {
    public static final SettingManager INSTANCE = new SettingManager();

    private SettingManager() {
    }

    public final void init(ConfigSetting configSetting) {
        Intrinsics.checkNotNullParameter(configSetting, "configSetting");
        // The cache and the manager receive the same setting object, the cache first.
        RemoteConfigCache.INSTANCE.init(configSetting);
        RemoteConfigManager.INSTANCE.init(configSetting);
    }

    public final RemoteConfigSection getConfig(String sectionKey, String functionKey) {
        Intrinsics.checkNotNullParameter(sectionKey, "sectionKey");
        Intrinsics.checkNotNullParameter(functionKey, "functionKey");
        // The manager's stored setting is passed to checkNotEmpty with the init reminder before
        // the section lookup.
        ConfigFileUtils.checkNotEmpty(RemoteConfigManager.INSTANCE.getSetting(), "please call init method first");
        return RemoteConfigManager.INSTANCE.getFunction(sectionKey, functionKey);
    }

    public final void reset() {
        ConfigFileUtils.checkNotEmpty(RemoteConfigManager.INSTANCE.getSetting(), "please call init method first");
        RemoteConfigCache.INSTANCE.resetConfig();
    }
}
