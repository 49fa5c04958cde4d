/*
 * Drives the SDK's activation sequence against a shared persisted store: it fetches a device id if
 * none is stored, then signs in and sends an install report, and it re-sends the install when the
 * channel, the app version or the sign-in state changes. Work begins in setConfig, which registers
 * this object for start and sign-in events when reporting is on; onActivationStart then waits for
 * an id fetch before calling startRequest. Each request's callback writes its result into
 * ActivationDataReader before notifying the matching callback from Config. The installInvoked and
 * signinInvoked flags stop a second request of the same kind while one is in flight. The
 * installTimer field marks a pending delayed install, and reInstall refuses to run while it is
 * set.
 */
package sdk.foundation.module.activation.impl;

import android.app.Application;
import android.text.TextUtils;

import com.lorririx.feature.activation.publish.entity.DidEntity;
import com.lorririx.feature.activation.publish.entity.SigninEntity;
import com.lorririx.feature.activation.request.ActivationException;
import com.lorririx.library.base.entity.BaseRequestEntity;

import app.core.feature.activation.data.ActivationDataReader;
import app.core.feature.activation.data.DelayedTask;
import app.core.feature.activation.data.IdFetchThread;
import app.core.feature.activation.util.AppContext;
import sdk.core.feature.activation.request.DidRequest;
import sdk.core.feature.activation.request.InstallRequest;
import sdk.core.feature.activation.request.SigninRequest;
import sdk.foundation.module.activation.api.ActivationListener;
import sdk.core.feature.activation.config.api.Config;
import sdk.core.feature.activation.config.api.DidCallback;
import sdk.core.feature.activation.config.api.InstallCallback;
import sdk.core.feature.activation.config.api.SigninCallback;
import sdk.foundation.module.bridge.service.ActivationManager;
import sdk.foundation.module.bridge.service.ActivationSigninListener;
import sdk.foundation.module.bridge.service.ActivationStartListener;
import app.core.network.http.request.CacheableRequest;
import lib.core.base.common.support.util.PLog;
import framework.module.service.registry.ServiceRegistry;

/**
 * 申明SDK启动时序：
 * 1. 生成did，online success
 * 2. 发送install online, 5s timer
 * 3. signin online: success reinstall == 1, invoke 2
 * channel和signin状态变化时重新发送install
 */
public class Activation implements ActivationListener,
        ActivationStartListener, ActivationSigninListener {

    /**
     * Set only when the config has reporting enabled, so it stays null otherwise.
     */
    public ActivationManager activationManager;
    public Config config;
    /**
     * Cleared after the first sign-in response that carries data, after which invokeSigninNow
     * returns early, so sign-in succeeds at most once per instance.
     */
    public boolean enabled = true;

    /**
     * True while an install request is in flight; both response callbacks reset it, so a request
     * that never answers blocks every later install.
     */
    public volatile boolean installInvoked;
    public boolean signinInvoked;
    /**
     * Counts install requests actually sent and is only ever incremented here; just reInstall caps
     * it at 5, while channel and sign-in changes can still send more.
     */
    public int installCount;
    /**
     * Non-null from scheduling until the delayed install fires, which is how reInstall tells that
     * an install is already pending.
     */
    public DelayedTask installTimer;


    /**
     * The cast assumes the service registered under ActivationListener is this class; any other
     * implementation makes the cast throw.
     */
    public static Activation getInstance() {
        return (Activation) ServiceRegistry.getService(ActivationListener.class);
    }

    public final boolean isDidEmpty() {
        return ActivationDataReader.getInstance().getDidEntity() == null;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void reInstall() {
        // Runs only below five sent installs and with no delayed install pending, so a server
        // asking for reinstall cannot loop requests forever.
        if (installCount < 5 && installTimer == null) {
            PLog.log("Activation - reInstall", "");
            invokeInstall();
        }
    }

    public final void startRequest() {
        PLog.log("Activation - startRequest", "");
        // With no id yet, the id request's success path starts sign-in and the delayed install
        // itself; otherwise both start here directly.
        if (isDidEmpty()) {
            invokeGetDid();
        } else {
            invokeSigninNow();
            waitInvokeInstall();
        }
    }

    public final void waitInvokeInstall() {
        // A null channel makes shouldInvokeInstall true only when the version changed or no
        // install channel was ever saved, so an already-reported install is not rescheduled.
        if (!shouldInvokeInstall(null)) {
            return;
        }
        PLog.log("Activation - waitInvokeInstall", "");
        installTimer = new DelayedTask(5000L);
        // invokeInstall runs before the field is cleared, so reInstall stays blocked until the
        // timed install has been attempted.
        installTimer.setListener(() -> {
            invokeInstall();
            installTimer = null;
        });
        installTimer.schedule();
    }

    public final synchronized void invokeInstall() {
        if (installInvoked) {
            return;
        }
        // Install needs a stored device id; the delayed install relies on invokeGetDid storing it
        // before scheduling.
        if (isDidEmpty()) {
            return;
        }
        // The channel is read once and captured by the callback, so a successful response saves
        // the channel that was actually sent, even if it changed meanwhile.
        String channel = ActivationDataReader.getInstance().getChannel();
        if (!shouldInvokeInstall(channel)) {
            return;
        }
        installInvoked = true;
        PLog.log("Activation - invokeInstall", "");
        installCount ++;
        InstallRequest.create(new CacheableRequest.Callback<BaseRequestEntity<DidEntity>>() {
            @Override
            public void onResponseSuccess(BaseRequestEntity<DidEntity> response, Object o, boolean fromCache) {
                installInvoked = false;
                // Null responses report status -1 with message "unknown"; a rejected response
                // leaves the saved install flag as it was, unlike a transport failure.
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
                    // Success saves the flag, channel and returned id before any config check, so
                    // the state persists even when no config is set.
                    ActivationDataReader.getInstance().setInstallFlag(true);
                    ActivationDataReader.getInstance().setInstallChannel(channel);
                    ActivationDataReader.getInstance().setDidEntity(response.getData());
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
                // A transport failure marks the install as not done.
                ActivationDataReader.getInstance().setInstallFlag(false);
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
        PLog.log("Activation - invokeSignin", "");
        SigninRequest.create(new CacheableRequest.Callback<BaseRequestEntity<SigninEntity>>() {
            @Override
            public void onResponseSuccess(BaseRequestEntity<SigninEntity> response, Object o, boolean fromCache) {
                signinInvoked = false;
                // 不判断状态码
                if (response != null && response.getData() != null) {
                    // Persisting and the reinstall check happen before the config check, so a
                    // missing config still records the sign-in result.
                    enabled = false;
                    ActivationDataReader.getInstance().setSigninEntity(response.getData());
                    ActivationDataReader.getInstance().setIpCountry(response.getData().getIpcountry());
                    // A reinstall value of 1 asks for a new install, which reInstall allows only
                    // under its count and timer limits.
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
    public void setConfig(Config config) {
        // A null config is rejected outright, since every callback path reads from it.
        if (config == null) {
            throw new IllegalArgumentException("ActivationConfig must be init!");
        }
        this.config = config;
        // 获取manager 关注channel变化
        if (this.config.isReportEnabled()) {
            activationManager = ServiceRegistry.getService(ActivationManager.class);
            activationManager.addStartListener(this);
            activationManager.addSigninListener(this);
            ActivationDataReader.getInstance().init();
        }
        // activity regist
        if (this.config.getActivityClass() != null) {
            Application application = (Application) AppContext.get();
            application.registerActivityLifecycleCallbacks(new ActivityCallback());
        }
    }

    public Config getConfig() {
        return config;
    }

    public final void invokeGetDid() {
        // Skips the request when an id is already stored, so repeated starts do not fetch a new
        // one.
        if (!isDidEmpty()) {
            return;
        }
        PLog.log("Activation - invokeGetDid", "");
        DidRequest.create(new CacheableRequest.Callback<BaseRequestEntity<DidEntity>>() {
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
                    // The id is stored first because invokeInstall, reached when the timer fires,
                    // refuses to run without it.
                    ActivationDataReader.getInstance().setDidEntity(response.getData());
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
        // The new channel is saved first, then invokeInstall compares it with the channel of the
        // last successful install.
        ActivationDataReader.getInstance().setChannel(channel);
        invokeInstall();
    }

    /**
     * For example, with saved install channel "a", channel "b" gives true, while "a", "UNKNOWN",
     * null or empty give false, unless the version changed or no install channel is saved, which
     * both give true.
     */
    public final boolean shouldInvokeInstall(String channel) {
        if (ActivationDataReader.getInstance().isVersionChanged()) {
            return true;
        }
        String installChannel = ActivationDataReader.getInstance().getInstallChannel();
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
        PLog.log("Activation - startActivation", "");
        ActivationDataReader.getInstance().requestId(new IdFetchThread.FetchCallback() {
            @Override
            public void onResult(String uuid) {
                // The fetched id is ignored here; the callback only signals that the start
                // sequence may begin.
                startRequest();
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    public void onSigninChanged(String uuid) {
        // Installs are skipped only when a config exists with logging off; with no config at all,
        // the install still goes ahead.
        if (config != null && !config.isLogEnabled()) {
            return;
        }
        invokeInstall();
    }
}
