/*
 * Holds the activation SDK's settings: the API host and per-request paths, feature flags, host app
 * details, callbacks and helper objects. Instances come only from Builder, because the constructor
 * is private and no method here changes a field after construction. Builder.build checks that the
 * host and the three paths are present, copies the Builder's public fields across, and returns the
 * new Config. RequestFactory reads the host and paths from it to address requests, and ParamUtils
 * reads the params provider and cancelable flag when it assembles request parameters.
 */
package sdk.core.feature.activation.config.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import sdk.core.feature.task.handler.RequestHelper;
import sdk.core.feature.task.handler.TaskHandler;

public class Config {
    //通用配置
    private String apiHost;
    /**
     * Initial values here are replaced for every field that build copies, so the Builder's
     * defaults are the ones callers actually get.
     */
    private boolean cacheEnabled = true;
    private boolean logEnabled = true;
    private String userAgent = "";
    private boolean retryEnabled = true;
    private boolean dataEnabled = true;
    private boolean debugMode = false;
    private boolean reportEnabled = true;

    //激活配置
    private Class<? extends Activity> activityClass;

    private String signinPath;

    private String installPath;

    private String didPath;

    private DeviceInfo deviceInfo;
    private ParamsProvider paramsProvider;

    private DidCallback<?> didCallback;
    private InstallCallback<?> installCallback;
    private SigninCallback<?> signinCallback;

    //内部配置
    private String pageTag = "";
    private Context context = null;
    private boolean cancelable = true;
    private TaskHandler taskHandler = null;
    private RequestHelper requestHelper = null;

    //宿主配置
    private boolean mainProcess = true;
    private String versionName = "";
    private boolean testMode = false;
    private String appKey = "";
    private String referrer = "";
    private boolean enableDefaultReader = true;
    private lib.core.base.install.model.ChannelReaderProvider adInfo = null;

    /**
     * Private, so Builder.build is the only way to get an instance.
     */
    private Config() {
    }

    /**
     * Chainable collector of settings, where each setter assigns one field and returns this same
     * builder. Fields with no setter, such as paramsProvider, deviceInfo, dataEnabled,
     * signinCallback, activityClass, pageTag, context, cancelable, taskHandler and requestHelper,
     * are public and are assigned directly before calling build.
     */
    public static final class Builder {
        /**
         * Has a default, so callers normally supply only the three paths; setting it to null or an
         * empty string makes build throw.
         */
        public String apiHost = "https://api.backend.example";

        /**
         * The paths have no defaults; each of the three must be set to a non-empty value or build
         * throws.
         */
        public String didPath;
        public String installPath;
        public String signinPath;

        public DeviceInfo deviceInfo;
        public ParamsProvider paramsProvider;
        public boolean cacheEnabled = true;
        public boolean logEnabled = true;
        public boolean retryEnabled = true;
        public boolean dataEnabled = true;
        public boolean debugMode = false;
        public boolean reportEnabled = true;
        public String userAgent = "";

        public DidCallback<?> didCallback;
        public InstallCallback<?> installCallback;
        public SigninCallback<?> signinCallback;

        public Class<? extends Activity> activityClass;
        /**
         * Has no initializer, so build copies null into Config unless a value is assigned,
         * replacing Config's own empty-string default.
         */
        public String pageTag;

        public Context context = null;
        public boolean cancelable = true;
        public TaskHandler taskHandler = null;
        public RequestHelper requestHelper = null;
        public boolean mainProcess = true;
        public String versionName = "";
        public boolean testMode = false;
        public String appKey = "";

        public Builder setMainProcess(boolean mainProcess) {
            this.mainProcess = mainProcess;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        // 公共方法（链式调用）
        public Builder setReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setSigninPath(String signinPath) {
            this.signinPath = signinPath;
            return this;
        }

        public Builder setDidPath(String path) {
            this.didPath = path;
            return this;
        }

        public Builder setApiHost(String host) {
            this.apiHost = host;
            return this;
        }

        public Builder setCacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }

        public Builder setLogEnabled(boolean enabled) {
            this.logEnabled = enabled;
            return this;
        }

        public Builder setInstallPath(String path) {
            this.installPath = path;
            return this;
        }

        public Builder setRetryEnabled(boolean enabled) {
            this.retryEnabled = enabled;
            return this;
        }

        public Builder setDebugMode(boolean enabled) {
            this.debugMode = enabled;
            return this;
        }

        public Builder setDidCallback(DidCallback<?> callback) {
            this.didCallback = callback;
            return this;
        }

        public Builder setInstallCallback(InstallCallback<?> callback) {
            this.installCallback = callback;
            return this;
        }

        /**
         * Validates before copying anything. TextUtils.isEmpty treats null and "" alike, so with
         * didPath "/did" and installPath "/install" but signinPath never set, build throws
         * IllegalArgumentException whose message ends with signinPath: null. Otherwise each field
         * is assigned into the new Config. Reassigning Builder fields after build does not change
         * a Config already built, but objects such as callbacks and the context are shared by
         * reference, not copied.
         */
        public Config build() {
            Config config = new Config();
            if (TextUtils.isEmpty(apiHost) || TextUtils.isEmpty(didPath) || TextUtils.isEmpty(installPath)
                    || TextUtils.isEmpty(signinPath)) {
                throw new IllegalArgumentException("host/path can not be empty! apiHost: " + apiHost + ", getDidPath: "
                        + didPath + ", installPath: "
                        + installPath + ", signinPath: " + signinPath);
            }
            config.reportEnabled = reportEnabled;
            config.apiHost = apiHost;
            config.didPath = didPath;
            config.installPath = installPath;
            config.signinPath = signinPath;
            config.paramsProvider = paramsProvider;
            config.deviceInfo = deviceInfo;
            config.cacheEnabled = cacheEnabled;
            config.debugMode = debugMode;
            config.logEnabled = logEnabled;
            config.userAgent = userAgent;
            config.retryEnabled = retryEnabled;
            config.dataEnabled = dataEnabled;
            config.didCallback = didCallback;
            config.installCallback = installCallback;
            config.signinCallback = signinCallback;
            config.activityClass = activityClass;
            config.pageTag = pageTag;
            config.context = context;
            config.cancelable = cancelable;
            config.taskHandler = taskHandler;
            config.requestHelper = requestHelper;
            config.mainProcess = mainProcess;
            config.versionName = versionName;
            config.testMode = testMode;
            config.appKey = appKey;
            return config;
        }

    }

    /**
     * Null unless the Builder's public taskHandler field was assigned, since the Builder has no
     * setter for it.
     */
    public TaskHandler getTaskHandler() {
        return taskHandler;
    }

    public SigninCallback<?> getSigninCallback() {
        return signinCallback;
    }

    /**
     * Non-empty on any built Config; RequestFactory.getPath uses it as the path for the SIGNIN
     * code.
     */
    public String getSigninPath() {
        return signinPath;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * Defaults to null; it is only set by assigning the Builder's public context field.
     */
    public Context getContext() {
        return context;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * May be null, in which case ParamUtils.addProviderParams adds no extra parameters to any
     * request.
     */
    public ParamsProvider getParamsProvider() {
        return paramsProvider;
    }

    /**
     * Never null or empty on a built Config, because build rejects such values;
     * RequestFactory.create uses it as the host of every request.
     */
    public String getApiHost() {
        return apiHost;
    }

    /**
     * Null unless the Builder's public requestHelper field was assigned.
     */
    public RequestHelper getRequestHelper() {
        return requestHelper;
    }

    public String getPageTag() {
        return pageTag;
    }

    public DidCallback<?> getDidCallback() {
        return didCallback;
    }

    /**
     * Non-empty on any built Config; RequestFactory.getPath returns it for the DID code.
     */
    public String getDidPath() {
        return didPath;
    }

    public InstallCallback<?> getInstallCallback() {
        return installCallback;
    }

    /**
     * Non-empty on any built Config; RequestFactory.getPath returns it for the INSTALL code.
     */
    public String getInstallPath() {
        return installPath;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public boolean isDataEnabled() {
        return dataEnabled;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    /**
     * Read by ParamUtils.getCommonParams as one of the conditions for adding channel parameters.
     */
    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getReferrer() {
        return referrer;
    }

    public boolean isEnableDefaultReader() {
        return enableDefaultReader;
    }

    public lib.core.base.install.model.ChannelReaderProvider getAdInfo() {
        return adInfo;
    }
}
