/*
 * LogSink that records the incoming LogRequest in ConfigCenter and then flushes. The flush goes
 * through IpcHelper when the config enables IPC; otherwise LogManager flushes, but only in the
 * main process.
 */
package sdk.base.module.log;

import app.sdk.core.stats.logging.LogManager;
import core.sdk.feature.statistics.upload.IpcHelper;
import app.sdk.core.stats.config.LogRequest;
import app.sdk.core.stats.config.LogSink;
import app.sdk.core.stats.util.StatsUtil;

public class LogFlusher implements LogSink {

    @Override
    public void flush(){
        StatsUtil.logDebug("--flush--log--");
        // ConfigCenter.getConfig throws if no config has been stored, so flush relies on an
        // earlier send or init.
        if(ConfigCenter.getConfig().isIpcEnabled()) {
            IpcHelper.flush();
        }else if(IpcHelper.isMainProcess(ConfigCenter.getContext())){
            LogManager.getInstance().flush();
        }
    }

    @Override
    public void send(LogRequest config){
        // The config must be stored first because flush reads it straight away.
        ConfigCenter.getInstance().init(config);
        flush();
    }

}
