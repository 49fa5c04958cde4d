package vpn.core.app.feature.wheel;

import app.sdk.remote.config.RemoteConfigManager;
import app.sdk.remote.config.RemoteConfigSection;
import com.app.feature.base.host.ConfigFactory;
import com.app.feature.base.host.IConfigReader;

/** The host's ConfigFactory for the wheel (TurntableConfig): a function of the app's remote config. */
public final class WheelConfigFactory implements ConfigFactory {
    @Override
    public IConfigReader getConfig(String section, String function) {
        final RemoteConfigSection config = RemoteConfigManager.INSTANCE.getFunction(section, function);
        if (config == null) {
            return null;
        }
        return new IConfigReader() {
            @Override
            public int getInt(String key, int defaultValue) {
                return config.getInt(key, defaultValue);
            }

            @Override
            public long getLong(String key, long defaultValue) {
                return config.getLong(key, defaultValue);
            }

            @Override
            public String getString(String key, String defaultValue) {
                return config.getString(key, defaultValue);
            }
        };
    }
}
