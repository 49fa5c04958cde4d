package sdk.foundation.module.activation.impl;

import android.content.Context;

import sdk.foundation.module.bridge.provider.ActivationProvider;
import sdk.foundation.module.bridge.service.AdInfo;
import sdk.foundation.module.bridge.service.TaskHandler;
import sdk.foundation.module.activation.util.AppContext;
import sdk.foundation.module.activation.api.config.ActivationConfig;

public class ActivationConfigAdapter implements ActivationProvider {

    @Override
    public String getReferrer() {
        ActivationConfig config = getCurrentConfig();
        if (config != null) {
            return config.getReferrer();
        }
        return "";
    }

    @Override
    public String getUtmCampaign() {
        ActivationConfig config = Activation.getInstance().getConfig();
        if (config == null) {
            return "";
        }
        return config.getPageTag();
    }

    @Override
    public boolean isEnableHuawei() {
        ActivationConfig config = getCurrentConfig();
        if (config != null) {
            return config.isDebugMode();
        }
        return false;
    }

    @Override
    public boolean isEnableDefaultReader() {
        ActivationConfig config = getCurrentConfig();
        if (config != null) {
            return config.isEnableDefaultReader();
        }
        return false;
    }

    @Override
    public AdInfo getAdInfo() {
        ActivationConfig config = getCurrentConfig();
        if (config != null) {
            return config.getAdInfo();
        }
        return null;
    }

    @Override
    public boolean isCacheEnabled() {
        ActivationConfig config = getCurrentConfig();
        if (config != null) {
            return config.isCacheEnabled();
        }
        return false;
    }

    @Override
    public boolean isLogEnabled() {
        ActivationConfig config = getCurrentConfig();
        if (config != null) {
            return config.isLogEnabled();
        }
        return false;
    }

    @Override
    public TaskHandler getTaskHandler() {
        ActivationConfig config = getCurrentConfig();
        if (config != null) {
            return config.getTaskHandler();
        }
        return null;
    }

    @Override
    public boolean isEnableMetaReferrer() {
        ActivationConfig config = getCurrentConfig();
        if (config != null) {
            return config.isRetryEnabled();
        }
        return false;
    }

    @Override
    public Context getContext() {
        return AppContext.get();
    }

    public final ActivationConfig getCurrentConfig() {
        return Activation.getInstance().getConfig();
    }
}
