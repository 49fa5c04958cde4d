package sdk.base.module.api.service;

/** Service giving the remote-config function of a section. */
public interface SettingProvider {
    Setting getSetting(String sectionKey, String functionKey);
}
