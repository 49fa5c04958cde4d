package sdk.foundation.module.activation.impl;

import android.app.Application;
import android.text.TextUtils;

import com.lorririx.feature.activation.publish.entity.DidEntity;
import com.lorririx.feature.activation.publish.entity.SigninEntity;
import com.lorririx.feature.activation.request.ActivationException;
import com.lorririx.library.base.entity.BaseRequestEntity;

import sdk.foundation.module.activation.storage.ActivationStorage;
import app.core.feature.activation.data.DelayedTask;
import app.core.feature.activation.data.IdFetchThread;
import sdk.foundation.module.activation.util.AppContext;
import sdk.core.feature.activation.request.DidRequest;
import sdk.core.feature.activation.request.InstallRequest;
import sdk.foundation.module.activation.request.SigninRequest;
import sdk.foundation.module.activation.api.ActivationListener;
import sdk.foundation.module.activation.api.config.ActivationConfig;
import sdk.core.feature.activation.config.api.DidCallback;
import sdk.foundation.module.activation.api.config.InstallCallback;
import sdk.foundation.module.activation.api.config.SigninCallback;
import sdk.foundation.module.bridge.service.ActivationManager;
import sdk.foundation.module.bridge.service.ActivationSigninListener;
import sdk.foundation.module.bridge.service.ActivationStartListener;
import app.core.network.http.request.CacheableRequest;
import sdk.foundation.common.util.log.Logger;
import sdk.foundation.module.locator.impl.ServiceLocator;

/**
 * 申明SDK启动时序：
 * 1. 生成did，online success
 * 2. 发送install online, 5s timer
 * 3. signin online: success reinstall == 1, invoke 2
 * channel和signin状态变化时重新发送install
 */
public class Activation implements ActivationListener,
        ActivationStartListener, ActivationSigninListener {

    public ActivationManager activationManager;
    public ActivationConfig config;
    public boolean enabled = true;

    public volatile boolean installInvoked;
    public boolean signinInvoked;
    public int installCount;
    public DelayedTask installTimer;


    public static Activation getInstance() {
        return (Activation) ServiceLocator.getService(ActivationListener.class);
    }

    public final boolean isDidEmpty() {
        return ActivationStorage.getInstance().getDidEntity() == null;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void reInstall() {
        if (installCount < 5 && installTimer == null) {
            Logger.log("Activation - reInstall", "");
            invokeInstall();
        }
    }

    public final void startRequest() {
        Logger.log("Activation - startRequest", "");
        if (isDidEmpty()) {
            invokeGetDid();
        } else {
            invokeSigninNow();
            waitInvokeInstall();
        }
    }

    public final void waitInvokeInstall() {
        if (!shouldInvokeInstall(null)) {
            return;
        }
        Logger.log("Activation - waitInvokeInstall", "");
        installTimer = new DelayedTask(5000L);
        installTimer.setTask(() -> {
            invokeInstall();
            installTimer = null;
        });
        installTimer.start();
    }

    public final synchronized void invokeInstall() {
        if (installInvoked) {
            return;
        }
        if (isDidEmpty()) {
            return;
        }
        String channel = ActivationStorage.getInstance().getChannel();
        if (!shouldInvokeInstall(channel)) {
            return;
        }
        installInvoked = true;
        Logger.log("Activation - invokeInstall", "");
        installCount ++;
        InstallRequest.request(new CacheableRequest.Callback<BaseRequestEntity<DidEntity>>() {
            @Override
            public void onResponseSuccess(BaseRequestEntity<DidEntity> response, Object o, boolean fromCache) {
                installInvoked = false;
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    if (getConfig() == null) {
                        return;
                    }
                    InstallCallback callback = getConfig().getInstallCallback();
                    if (callback != null) {
                        int status = response == null ? -1 : response.getStatus();
                        String msg = response == null ? "unknown" : response.getMsg();
                        callback.onFailure(new ActivationException(status, msg));
                    }
                } else {
                    ActivationStorage.getInstance().setInstalled(true);
                    ActivationStorage.getInstance().setInstallChannel(channel);
                    ActivationStorage.getInstance().setDidEntity(response.getData());
                    if (getConfig() == null) {
                        return;
                    }
                    InstallCallback callback = getConfig().getInstallCallback();
                    if (callback != null) {
                        callback.onSuccess(response.getData());
                    }
                }
            }

            @Override
            public void onResponseFailure(Exception e, Object o) {
                installInvoked = false;
                ActivationStorage.getInstance().setInstalled(false);
                if (getConfig() == null) {
                    return;
                }
                InstallCallback callback = getConfig().getInstallCallback();
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }, null).sendRequest();
    }

    public final synchronized void invokeSigninNow() {
        if (signinInvoked) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        signinInvoked = true;
        Logger.log("Activation - invokeSignin", "");
        SigninRequest.request(new CacheableRequest.Callback<BaseRequestEntity<SigninEntity>>() {
            @Override
            public void onResponseSuccess(BaseRequestEntity<SigninEntity> response, Object o, boolean fromCache) {
                signinInvoked = false;
                // 不判断状态码
                if (response != null && response.getData() != null) {
                    enabled = false;
                    ActivationStorage.getInstance().setSigninEntity(response.getData());
                    ActivationStorage.getInstance().setIpCountry(response.getData().getIpcountry());
                    if (1 == response.getData().getReinstall()) {
                        reInstall();
                    }
                    if (getConfig() == null) {
                        return;
                    }
                    SigninCallback callback = getConfig().getSigninCallback();
                    if (callback != null) {
                        callback.onSuccess(response.getData());
                    }
                } else {
                    if (getConfig() == null) {
                        return;
                    }
                    SigninCallback callback = getConfig().getSigninCallback();
                    if (callback != null) {
                        int status = response == null ? -1 : response.getStatus();
                        String msg = response == null ? "unknown" : response.getMsg();
                        callback.onFailure(new ActivationException(status, msg));
                    }
                }
            }

            @Override
            public void onResponseFailure(Exception e, Object o) {
                signinInvoked = false;
                if (getConfig() == null) {
                    return;
                }
                SigninCallback callback = getConfig().getSigninCallback();
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }, null).sendRequest();
    }

    @Override
    public void setConfig(ActivationConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("ActivationConfig must be init!");
        }
        this.config = config;
        // 获取manager 关注channel变化
        if (this.config.isReportEnabled()) {
            activationManager = ServiceLocator.getService(ActivationManager.class);
            activationManager.addStartListener(this);
            activationManager.addSigninListener(this);
            ActivationStorage.getInstance().loadState();
        }
        // activity regist
        if (this.config.getActivityCallback() != null) {
            Application application = (Application) AppContext.get();
            application.registerActivityLifecycleCallbacks(new ActivityCallback());
        }
    }

    public ActivationConfig getConfig() {
        return config;
    }

    public final void invokeGetDid() {
        if (!isDidEmpty()) {
            return;
        }
        Logger.log("Activation - invokeGetDid", "");
        DidRequest.request(new CacheableRequest.Callback<BaseRequestEntity<DidEntity>>() {
            @Override
            public void onResponseSuccess(BaseRequestEntity<DidEntity> response, Object o, boolean fromCache) {
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    if (getConfig() == null) {
                        return;
                    }
                    DidCallback callback = getConfig().getDidCallback();
                    if (callback != null) {
                        int status = response == null ? -1 : response.getStatus();
                        String msg = response == null ? "unknown" : response.getMsg();
                        callback.onFailure(new ActivationException(status, msg));
                    }
                } else {
                    ActivationStorage.getInstance().setDidEntity(response.getData());
                    waitInvokeInstall();
                    invokeSigninNow();
                    if (getConfig() == null) {
                        return;
                    }
                    DidCallback callback = getConfig().getDidCallback();
                    if (callback != null) {
                        callback.onSuccess(response.getData());
                    }
                }
            }

            @Override
            public void onResponseFailure(Exception e, Object o) {
                if (getConfig() == null) {
                    return;
                }
                DidCallback callback = getConfig().getDidCallback();
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }, null).sendRequest();
    }

    @Override
    public void onChannelChanged(String channel) {
        ActivationStorage.getInstance().setChannel(channel);
        invokeInstall();
    }

    public final boolean shouldInvokeInstall(String channel) {
        if (ActivationStorage.getInstance().isVersionChanged()) {
            return true;
        }
        String installChannel = ActivationStorage.getInstance().getInstallChannel();
        if (TextUtils.isEmpty(installChannel)) {
            return true;
        }
        if (TextUtils.isEmpty(channel)) {
            return false;
        }
        if ("UNKNOWN".equals(channel)) {
            return false;
        }
        return !installChannel.equals(channel);
    }

    @Override
    public void onActivationStart() {
        Logger.log("Activation - startActivation", "");
        ActivationStorage.getInstance().fetchId(new IdFetchThread.FetchCallback() {
            @Override
            public void onFetchSuccess(String uuid) {
                startRequest();
            }

            @Override
            public void onFetchFailure() {
            }
        });
    }

    @Override
    public void onSigninChanged(String uuid) {
        if (config != null && !config.isLogEnabled()) {
            return;
        }
        invokeInstall();
    }
}
