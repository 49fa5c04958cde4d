/*
 * Builds a single log event as a map of strings and hands it on when it is committed. The
 * constructor fills in standard fields: action, time, network type, a random log id and the app
 * version. Later puts can overwrite any of these. commit sends the map to the content provider
 * through IpcHelper when IPC is enabled. Otherwise it goes to LogManager, and only in the main
 * process.
 */
package core.sdk.feature.statistics.upload;

import android.text.TextUtils;

import app.sdk.feature.host.api.ParamsBuilder;
import app.sdk.core.stats.logging.LogManager;
import app.sdk.core.stats.util.StatsUtil;
import sdk.base.module.log.ConfigCenter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * This class provides a way to build data and send to the server.
 */
public class LogRecord implements ParamsBuilder {

    public HashMap<String, String> params;
    public int priority = 0;

    /**
     * Picked once, when the class loads, as a whole number from 1 to 100, so every record in one
     * process shares the same sampling cut.
     */
    public static final int sampleThreshold = (int) (Math.random() * 100) + 1;

    /**
     * Each record gets a fresh random log_id, and logtime is taken when the record is built, not
     * when it is committed.
     */
    public LogRecord(String action) {
        if (params == null) params = new HashMap<>();
        params.put("action", action);
        params.put("logtime", "" + System.currentTimeMillis());
        params.put("net", ConfigCenter.getInstance().getValue());
        params.put("log_id", UUID.randomUUID().toString());
        params.put("ver", StatsUtil.getVersionName(ConfigCenter.getContext()));
        params.put("verc", StatsUtil.getVersionCode(ConfigCenter.getContext()));
    }

    @Override
    public ParamsBuilder add(String key, String value) {
        return putField(key, value);
    }

    public LogRecord setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * A null or empty value is stored as it is. Only non-empty values go through the replace.
     */
    public LogRecord putField(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            value = value.replace("/\n", "");
        }
        params.put(key, value);
        return this;
    }

    @Override
    public ParamsBuilder putAll(Map params) {
        putAllFields(params);
        return this;
    }

    /**
     * Keys in the given map replace existing ones, including the standard fields set by the
     * constructor.
     */
    public LogRecord putAllFields(Map<String, String> fields) {
        if (fields == null) return this;
        params.putAll(fields);
        return this;
    }

    @Override
    public void commitIfPriority(int priority) {
        // For example, with a threshold of 40, a record committed with priority 30 is dropped and
        // one with priority 50 is sent.
        if (LogRecord.sampleThreshold > priority) return;
        commit();
    }

    @Override
    public void commit() {
        // With IPC disabled, a commit made outside the main process is dropped without any notice.
        if (ConfigCenter.getConfig().isIpcEnabled()) {
            IpcHelper.addLog(params, priority);
        } else {
            if (IpcHelper.isMainProcess(ConfigCenter.getContext())) {
                LogManager.getInstance().log(params, priority);
            }
        }
    }
}
