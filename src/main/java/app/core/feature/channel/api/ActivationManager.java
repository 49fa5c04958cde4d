package app.core.feature.channel.api;

import app.core.feature.channel.referrer.listener.api.ReferrerListener;

/** Install attribution: channel, sub-channel (secret) and install info of this install. */
public interface ActivationManager {
    void registerListener(ReferrerListener listener);

    String getInstallInfo();

    String getChannel();

    String getSecret();
}
