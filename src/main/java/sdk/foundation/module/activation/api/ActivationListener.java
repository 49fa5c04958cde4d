package sdk.foundation.module.activation.api;

import sdk.core.feature.activation.config.api.Config;

/** The activation service: configured once, told when the install channel changes. */
public interface ActivationListener {
    void setConfig(Config config);

    void onChannelChanged(String channel);
}
