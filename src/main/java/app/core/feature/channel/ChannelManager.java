package app.core.feature.channel;

import android.net.Uri;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.lorririx.feature.channel.entity.GpReferrerEntity;

import app.core.feature.activation.util.AppContext;
import app.core.feature.channel.referrer.listener.api.ReferrerListener;
import app.sdk.common.util.thread.executor.TaskExecutor;
import framework.module.service.registry.ServiceRegistry;
import sdk.foundation.module.activation.api.ActivationListener;
import sdk.foundation.module.bridge.service.ActivationSigninListener;
import sdk.foundation.module.bridge.service.ActivationStartListener;

/**
 * Install attribution and activation start: the channel (utm_source) and sub-channel (utm_campaign) come from
 * the Google Play install referrer; "UNKNOWN" until it has been read. Start listeners are started right away.
 */
public class ChannelManager implements app.core.feature.channel.api.ActivationManager,
        sdk.foundation.module.bridge.service.ActivationManager {
    private static String channel = "UNKNOWN";
    private static String secret = "UNKNOWN";
    private static String installInfo = "";

    @Override
    public void addStartListener(ActivationStartListener listener) {
        TaskExecutor.execute(listener::onActivationStart);
    }

    @Override
    public void addSigninListener(ActivationSigninListener listener) {
        // no user sign-in source in this app
    }

    @Override
    public void registerListener(ReferrerListener listener) {
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(AppContext.get()).build();
        try {
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    try {
                        if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                            listener.onReferrerFailed();
                            return;
                        }
                        ReferrerDetails details = client.getInstallReferrer();
                        installInfo = details.getInstallReferrer();
                        Uri uri = Uri.parse("?" + installInfo);
                        if (uri.getQueryParameter("utm_source") != null) channel = uri.getQueryParameter("utm_source");
                        if (uri.getQueryParameter("utm_campaign") != null) secret = uri.getQueryParameter("utm_campaign");
                        listener.onReferrerReceived(new GpReferrerEntity(installInfo, details.getInstallBeginTimestampSeconds() * 1000));
                        if (uri.getQueryParameter("utm_source") != null) ServiceRegistry.getService(ActivationListener.class).onChannelChanged(channel);
                    } catch (Exception e) {
                        listener.onReferrerFailed();
                    } finally {
                        client.endConnection();
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            listener.onReferrerFailed();
        }
    }

    @Override
    public String getInstallInfo() {
        return installInfo;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getSecret() {
        return secret;
    }
}
