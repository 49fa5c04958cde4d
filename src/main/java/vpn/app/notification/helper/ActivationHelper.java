/*
 * Sets up device activation by filling a Config from the process flag, the app version, three
 * server paths and fixed switches, then handing it to the shared Activation object. One listener
 * is registered for both callbacks and notifies DidReadyNotifier when either the did or the
 * install request succeeds. The did value itself is read back through the AppInfo service from
 * ServiceRegistry.
 */
package vpn.app.notification.helper;

import com.lorririx.feature.activation.publish.entity.DidEntity;
import com.lorririx.logic.VpnApplication;

import vpn.app.notification.DidReadyNotifier;
import vpn.app.notification.util.AppVersionUtil;
import sdk.foundation.module.activation.impl.Activation;
import sdk.core.feature.activation.config.api.Config;
import sdk.core.feature.activation.config.api.DidCallback;
import sdk.core.feature.activation.config.api.InstallCallback;
import app.sdk.feature.host.api.AppInfo;
import framework.module.service.registry.ServiceRegistry;

public final class ActivationHelper {
    public static final ActivationHelper instance = new ActivationHelper();

    /**
     * Returns null when the registry could not create the AppInfo implementation.
     */
    public final AppInfo getAppInfo() {
        return ServiceRegistry.getService(AppInfo.class);
    }

    public final String getVersionName() {
        String versionName = AppVersionUtil.getVersionName();
        return versionName;
    }

    /**
     * Yields null rather than throwing when no AppInfo is available.
     */
    public final String getDidValue() {
        AppInfo appInfo = getAppInfo();
        return appInfo != null ? appInfo.getDid() : null;
    }

    public final void initActivation() {
        Activation activationService = Activation.getInstance();
        DidInfoListener didInfoListener = new DidInfoListener();
        Config.Builder activationConfigBuilder =
                new Config.Builder();
        // Whether the current process is the main one is read from VpnApplication and passed on as
        // is.
        boolean isMainProcess = VpnApplication.Companion.getInstance().isMainProcess();
        activationConfigBuilder.setMainProcess(isMainProcess);
        activationConfigBuilder.setVersionName(getVersionName());
        activationConfigBuilder.setDidPath(getDidPathValue());
        activationConfigBuilder.setInstallPath(getInstallPathValue());
        activationConfigBuilder.setSigninPath(getSigninPathValue());
        activationConfigBuilder.setDebugMode(true);
        activationConfigBuilder.setLogEnabled(true);
        activationConfigBuilder.setRetryEnabled(true);
        activationConfigBuilder.setTestMode(false);
        activationConfigBuilder.setAppKey("YOUR_APP_KEY");
        // The same DidInfoListener object is passed as both callbacks, so a success of either
        // request runs the same onSuccess.
        activationConfigBuilder.setDidCallback(didInfoListener);
        activationConfigBuilder.setInstallCallback(didInfoListener);
        Config config = activationConfigBuilder.build();
        activationService.setConfig(config);
    }

    public final void stopActivation() {
        Activation activationService = Activation.getInstance();
        activationService.reInstall();
    }

    /**
     * The three paths carry no host part; they go into the config unchanged through the setters in
     * initActivation.
     */
    public final String getDidPathValue() {
        return "/api/dev/device/get_did2";
    }

    public final String getInstallPathValue() {
        return "/api/dev/device/install2";
    }

    public final String getSigninPathValue() {
        return "/api/dev/device/signin2";
    }

    /**
     * One onSuccess and one onFailure serve both callback interfaces; the entity is not read, and
     * failures end here without any signal.
     */
    public static final class DidInfoListener implements DidCallback<DidEntity>, InstallCallback<DidEntity> {
        public DidInfoListener() {
        }

        @Override
        public void onSuccess(final DidEntity entity) {
            DidReadyNotifier.instance.onDidReady();
        }

        @Override
        public void onFailure(Exception e) {
            // failures are ignored
        }
    }
}
