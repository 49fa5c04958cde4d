/*
 * Hands out Setting views over remote configuration. getSetting asks the SettingManager singleton
 * for the section and function config and wraps the result in a SettingWrapper. Each typed getter
 * on the wrapper forwards its key and default unchanged to that section. Null keys and null
 * section or function names are rejected by Kotlin intrinsics checks before any lookup.
 */
package sdk.base.module.config.provider;

import sdk.base.module.api.service.Setting;
import sdk.base.module.api.service.SettingProvider;
import app.sdk.remote.config.RemoteConfigSection;
import sdk.base.module.config.setting.SettingManager;

import kotlin.jvm.internal.Intrinsics;

public final class SettingFactory implements SettingProvider
{
    @Override
    public Setting getSetting(String sectionKey, String functionKey)
    {
        Intrinsics.checkNotNullParameter(sectionKey, "sectionKey");
        Intrinsics.checkNotNullParameter(functionKey, "functionKey");
        // SettingManager.getConfig first runs its init check, then fetches the section, so this is
        // where a missing init surfaces for callers.
        return new SettingWrapper(SettingManager.INSTANCE.getConfig(sectionKey, functionKey));
    }
    public static final class SettingWrapper implements Setting
    {
        /**
         * The wrapped section is fixed at construction; every getter reads through this one
         * reference.
         */
        private final RemoteConfigSection config;
        public SettingWrapper(RemoteConfigSection reader)
        {
            Intrinsics.checkNotNullParameter(reader, "config");
            this.config = reader;
        }
        @Override
        public boolean getBoolean(String key, boolean defaultValue)
        {
            Intrinsics.checkNotNullParameter(key, "key");
            return this.config.getBoolean(key, defaultValue);
        }
        @Override
        public int getInt(String key, int defaultValue)
        {
            Intrinsics.checkNotNullParameter(key, "key");
            return this.config.getInt(key, defaultValue);
        }
        @Override
        public long getLong(String key, long defaultValue)
        {
            Intrinsics.checkNotNullParameter(key, "key");
            return this.config.getLong(key, defaultValue);
        }
        @Override
        public String getString(String key, String defaultValue)
        {
            Intrinsics.checkNotNullParameter(key, "key");
            // A null default is turned into the empty string, so the section always receives a
            // non-null fallback.
            if (defaultValue == null)
                defaultValue = "";
            return this.config.getString(key, defaultValue);
        }
        @Override
        public double getDouble(String key, double defaultValue)
        {
            Intrinsics.checkNotNullParameter(key, "key");
            return this.config.getDouble(key, defaultValue);
        }
    }
}
