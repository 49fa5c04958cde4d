package sdk.base.module.log;

import sdk.base.module.log.dispatch.LogDispatcher;
import sdk.base.module.log.dispatch.LogSender;
import app.sdk.core.stats.config.LogRequest;
import app.sdk.core.stats.config.LogSink;
import sdk.base.module.log.util.Logger;

public class LogFlusher implements LogSink {

    @Override
    public void flush(){
        Logger.logDebug("--flush--log--");
        if(ConfigCenter.getConfig().isEnabled()) {
            LogDispatcher.flush();
        }else if(LogDispatcher.shouldFlush(ConfigCenter.getContext())){
            LogSender.getInstance().flush();
        }
    }

    @Override
    public void init(LogRequest config){
        ConfigCenter.getInstance().init(config);
        flush();
    }

}
