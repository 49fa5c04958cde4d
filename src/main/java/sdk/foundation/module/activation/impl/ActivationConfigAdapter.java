/*
 * Supplies the activation settings that the bridge layer asks for by reading them from the Config
 * currently held by the Activation instance. When no config has been set, each getter falls back
 * to a default: an empty string, false or null. The context comes from AppContext, not from the
 * config.
 */
package sdk.foundation.module.activation.impl;

import android.content.Context;

import sdk.foundation.module.bridge.provider.ActivationProvider;
import lib.core.base.install.model.ChannelReaderProvider;
import sdk.core.feature.task.handler.TaskHandler;
import app.core.feature.activation.util.AppContext;
import sdk.core.feature.activation.config.api.Config;

/**
 * The config is looked up again on every call, so a config set later through setConfig is seen
 * without rebuilding this adapter.
 */
public class ActivationConfigAdapter implements ActivationProvider {

    @Override
    public String getReferrer() {
        Config config = getCurrentConfig();
        if (config != null) {
            return config.getReferrer();
        }
        return "";
    }

    @Override
    public String getUtmCampaign() {
        // Reads the config directly rather than through getCurrentConfig, with the same result,
        // and returns the config's page tag.
        Config config = Activation.getInstance().getConfig();
        if (config == null) {
            return "";
        }
        return config.getPageTag();
    }

    @Override
    public boolean isEnableHuawei() {
        // Reports the config's debug-mode flag, or false when no config is set.
        Config config = getCurrentConfig();
        if (config != null) {
            return config.isDebugMode();
        }
        return false;
    }

    @Override
    public boolean isEnableDefaultReader() {
        Config config = getCurrentConfig();
        if (config != null) {
            return config.isEnableDefaultReader();
        }
        return false;
    }

    @Override
    public ChannelReaderProvider getAdInfo() {
        Config config = getCurrentConfig();
        if (config != null) {
            return config.getAdInfo();
        }
        return null;
    }

    @Override
    public boolean isCacheEnabled() {
        Config config = getCurrentConfig();
        if (config != null) {
            return config.isCacheEnabled();
        }
        return false;
    }

    @Override
    public boolean isLogEnabled() {
        Config config = getCurrentConfig();
        if (config != null) {
            return config.isLogEnabled();
        }
        return false;
    }

    @Override
    public TaskHandler getTaskHandler() {
        Config config = getCurrentConfig();
        if (config != null) {
            return config.getTaskHandler();
        }
        return null;
    }

    @Override
    public boolean isEnableMetaReferrer() {
        // Reports the config's retry flag, or false when no config is set.
        Config config = getCurrentConfig();
        if (config != null) {
            return config.isRetryEnabled();
        }
        return false;
    }

    @Override
    public Context getContext() {
        return AppContext.get();
    }

    public final Config getCurrentConfig() {
        // Relies on Activation.getInstance, so the registry must hold an Activation under
        // ActivationListener before any getter here is called.
        return Activation.getInstance().getConfig();
    }
}
