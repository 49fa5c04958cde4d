/*
 * Process-wide holder for the logging configuration. It is a lazily created singleton that
 * captures the host context, app info and current network type when it is constructed. init stores
 * a LogRequest, sets the static initialized flag and opens configReady. Until init runs, getConfig
 * throws. The network type string lives in value and is read and written only through synchronized
 * methods.
 */
package sdk.base.module.log;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import app.sdk.feature.host.locator.ServiceLocator;
import framework.module.service.registry.ServiceRegistry;
import app.sdk.feature.host.api.AppInfo;
import app.sdk.feature.host.api.HostProvider;
import app.sdk.core.stats.config.LogRequest;
import app.sdk.core.stats.util.StatsUtil;
import core.sdk.base.tools.system.NetworkUtils;

public
class ConfigCenter {
    /**
     * Opened by init; once opened, a ConditionVariable stays open, so later waiters pass straight
     * through.
     */
    private static final ConditionVariable configReady = new ConditionVariable();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that construction happen once across threads.
     */
    private static class InstanceHolder {

        private static ConfigCenter instance = new ConfigCenter();

        static ConfigCenter getInstance() {
            return instance;
        }

    }

    public static ConfigCenter getInstance() {
        return InstanceHolder.getInstance();
    }


    public static Context getContext(){
        return  ConfigCenter.getInstance().context;
    }

    public static LogRequest getConfig() {
        // Before init has stored a LogRequest, this throws a RuntimeException instead of returning
        // null.
        if( ConfigCenter.getInstance().config==null){
            throw new RuntimeException("config is Null");
        }
        return ConfigCenter.getInstance().config;
    }

    private volatile static boolean initialized = false;

    /**
     * Field initialisers run in declaration order, so context is set before value reads it below.
     */
    private Context context = ServiceLocator.locate(HostProvider.class).getContext();

    AppInfo appInfo = ServiceRegistry.getService(AppInfo.class);

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Starts as the network type read at construction; setValue overwrites it later.
     */
    private String value = NetworkUtils.getNetworkType(context);

    public synchronized String getValue(){
         return  value;
         }

    private LogRequest config;

    public boolean isConfigValid(){
        // A missing AppInfo service counts as valid. Only a present AppInfo with an empty key or
        // secret fails.
        if(appInfo==null){
            return true;
        }
        if (TextUtils.isEmpty(appInfo.getAppKey()) || TextUtils.isEmpty(appInfo.getSecret())) {
            return false;
        }
        return true;
    }

    private ConfigCenter(){}

    public synchronized void setValue(String value){
        StatsUtil.logDebug("设置值--"+value);
        this.value = value; }

    public void init(LogRequest config){

        // config is written before the volatile initialized flag. A thread that sees isInitialized
        // return true therefore also sees this config.
        this.config = config;
        initialized = true;
        configReady.open();
    }
}
