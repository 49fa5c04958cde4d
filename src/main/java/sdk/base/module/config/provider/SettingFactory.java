package sdk.base.module.config.provider;

import sdk.base.module.api.service.Setting;
import sdk.base.module.api.service.SettingProvider;
import sdk.base.module.config.setting.ActivationReader;
import sdk.base.module.config.setting.SettingManager;

import ikio.ikiI.ikij.ikiu_2;

public final class SettingFactory implements SettingProvider
{
    @Override
    public Setting getSetting(String sectionKey, String functionKey)
    {
        ikiu_2.ikij(sectionKey, "sectionKey");
        ikiu_2.ikij(functionKey, "functionKey");
        return new SettingWrapper(SettingManager.INSTANCE.getConfig(sectionKey, functionKey));
    }
    public static final class SettingWrapper implements Setting
    {
        private final ActivationReader config;
        public SettingWrapper(ActivationReader reader)
        {
            ikiu_2.ikij(reader, "config");
            this.config = reader;
        }
        @Override
        public boolean getBoolean(String key, boolean defaultValue)
        {
            ikiu_2.ikij(key, "key");
            return this.config.getBoolean(key, defaultValue);
        }
        @Override
        public int getInt(String key, int defaultValue)
        {
            ikiu_2.ikij(key, "key");
            return this.config.getInt(key, defaultValue);
        }
        @Override
        public long getLong(String key, long defaultValue)
        {
            ikiu_2.ikij(key, "key");
            return this.config.getLong(key, defaultValue);
        }
        @Override
        public String getString(String key, String defaultValue)
        {
            ikiu_2.ikij(key, "key");
            if (defaultValue == null)
                defaultValue = "";
            return this.config.getString(key, defaultValue);
        }
        @Override
        public double getDouble(String key, double defaultValue)
        {
            ikiu_2.ikij(key, "key");
            return this.config.getDouble(key, defaultValue);
        }
    }
}
