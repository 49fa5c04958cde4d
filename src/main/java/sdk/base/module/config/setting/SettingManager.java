package sdk.base.module.config.setting;

import sdk.base.module.config.ConfigCore;
import app.sdk.remote.config.ConfigFileUtils;
import sdk.base.module.config.loader.ConfigLoader;

import ikio.ikiI.ikij.ikiu_2;

public final class SettingManager {
    public static final SettingManager INSTANCE = new SettingManager();

    private SettingManager() {
    }

    public final void init(ConfigSetting configSetting) {
        ikiu_2.ikij(configSetting, "configSetting");
        ConfigLoader.INSTANCE.init(configSetting);
        ConfigCore.INSTANCE.init(configSetting);
    }

    public final ActivationReader getConfig(String sectionKey, String functionKey) {
        ikiu_2.ikij(sectionKey, "sectionKey");
        ikiu_2.ikij(functionKey, "functionKey");
        ConfigFileUtils.require(ConfigCore.INSTANCE.getSetting(), "please call init method first");
        return ConfigCore.INSTANCE.getConfig(sectionKey, functionKey);
    }

    public final void reset() {
        ConfigFileUtils.require(ConfigCore.INSTANCE.getSetting(), "please call init method first");
        ConfigLoader.INSTANCE.reset();
    }
}
