/*
 * Forwards log entries and flush requests from any process to the app's StatisticsProvider content
 * provider, and works out once whether the current process is the main one. The static context and
 * the two URIs start out null and are filled by init(), which addLog and flush call before each
 * insert. Every insert swallows its exceptions, so a missing provider or a failed insert drops
 * that request without telling the caller. isMainProcess keeps its answer in two static flags, so
 * the process lookup runs at most once per process.
 */
package core.sdk.feature.statistics.upload;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Process;

import core.sdk.base.tools.system.ProcessChecker;
import lib.core.base.common.support.util.PLog;
import sdk.base.module.log.ConfigCenter;
import app.sdk.core.stats.util.StatsUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class IpcHelper {

    /**
     * Null until init() runs; init() treats a non-null value as "already initialized" and returns
     * without rebuilding the URIs.
     */
    public static Context appContext;
    public static Uri addLogUri;
    public static Uri flushUri;

    public static void flush() {
        init();
        StatsUtil.logDebug("--IPC--flush--log");
        try {
            // The inserted values are empty, so only the flush URI tells the provider that this is
            // a flush and not a log.
            appContext.getContentResolver().insert(IpcHelper.flushUri, new ContentValues());
        } catch (Exception e) {
        }
    }

    public static void addLog(HashMap<String, String> params, int priority) {
        init();
        StatsUtil.logDebug("--IPC--put--log");
        // The priority is written into the caller's own map, so the map passed in gains the
        // KEY_LOG_PRIORITY entry as a side effect.
        params.put("KEY_LOG_PRIORITY", String.valueOf(priority));
        try {
            appContext.getContentResolver().insert(IpcHelper.addLogUri, toContentValues(params));
        } catch (Exception e) {
        }
    }

    /**
     * Tries to make the ContentValues wrap the given map directly through its internal mValues
     * field. If that leaves no "action" value, because reflection failed or the map has no action,
     * every entry is copied with put() instead.
     */
    public static ContentValues toContentValues(HashMap<String, String> params) {
        ContentValues contentValues = new ContentValues();
        try {
            Field declaredField = ContentValues.class.getDeclaredField("mValues");
            declaredField.setAccessible(true);
            declaredField.set(contentValues, params);
        } catch (Exception e) {
            PLog.warn("IPCHelper", "getContentValueFromMap error", e);
        }
        boolean noValues = contentValues.get("action") == null;
        if (noValues && params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                contentValues.put(entry.getKey(), entry.getValue());
            }
        }
        return contentValues;
    }

    /**
     * Synchronized, so threads making a first call at the same time build the URIs only once.
     * Later calls return at the null check.
     */
    public static synchronized void init() {
        if (appContext != null) return;
        appContext = ConfigCenter.getContext();
        addLogUri = buildUri(appContext, "addlog"); //.StatisticsProvider/addlog
        flushUri = buildUri(appContext, "flush");
    }


    public static Uri buildUri(Context appContext, String method) {
        String uriStr = "content://" + appContext.getPackageName() + ".StatisticsProvider/" + method;
        return Uri.parse(uriStr);
    }

    public static boolean initialized = false;
    public static boolean mainProcess = false;

    /**
     * 由于ActivityManager 只在MainProcess调用，即使打开多进程了，依然只有主进程在发送日志
     */
    public static boolean isMainProcess(Context context) {
        // initialized is set before the lookup. If the lookup throws, mainProcess stays false for
        // the rest of the process's life.
        if (initialized) return mainProcess;
        initialized = true;
        try {
            mainProcess = false;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int processId = Process.myPid();
            // Matches this process by pid to get its process name. If no running entry matches,
            // the result stays false.
            for (final ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
                if (process.pid == processId) {
                    mainProcess = ProcessChecker.isMainProcess(context.getPackageName(), process.processName);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainProcess;
    }

}
