package sdk.base.module.log;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import sdk.base.module.api.registry.Services;
import app.sdk.feature.host.api.AppInfo;
import sdk.base.module.api.service.ContextProvider;
import app.sdk.core.stats.config.LogRequest;
import sdk.base.module.log.util.Logger;
import sdk.base.common.util.net.NetworkUtils;

public
class ConfigCenter {
    private static final ConditionVariable configReady = new ConditionVariable();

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
        if( ConfigCenter.getInstance().config==null){
            throw new RuntimeException("config is Null");
        }
        return ConfigCenter.getInstance().config;
    }

    private volatile static boolean initialized = false;

    private Context context = Services.get(ContextProvider.class).getContext();

    AppInfo appInfo = ikim.ikig.ikig.ikig.ikig.ikig(AppInfo.class);

    public static boolean isInitialized() {
        return initialized;
    }

    private String value = NetworkUtils.getUserAgent(context);

    public synchronized String getValue(){
         return  value;
         }

    private LogRequest config;

    public boolean isConfigValid(){
        if(appInfo==null){
            return true;
        }
        if (TextUtils.isEmpty(appInfo.getAppKey()) || TextUtils.isEmpty(appInfo.getAppSecret())) {
            return false;
        }
        return true;
    }

    private ConfigCenter(){}

    public synchronized void setValue(String value){
        Logger.logDebug("设置值--"+value);
        this.value = value; }

    public void init(LogRequest config){

        this.config = config;
        initialized = true;
        configReady.open();
    }
}
