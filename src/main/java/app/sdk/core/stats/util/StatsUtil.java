/*
 * Runs stats work on one background HandlerThread started when the class loads, caches the app's
 * version name and code read from the package manager, and writes debug logs only when the
 * config's debug flag is set.
 */
package app.sdk.core.stats.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import sdk.base.module.log.ConfigCenter;

public class StatsUtil {
    /**
     * Bound to the looper of the statistics_back_run thread, so posted runnables run one at a time
     * on that thread.
     */
    public static Handler handler;
    public static String versionName;
    public static String versionCode;

    static {
        HandlerThread stats = new HandlerThread("statistics_back_run");
        stats.start();
        handler = new Handler(stats.getLooper());
        versionName = "";
        versionCode = "";
    }
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
    public static void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
    public static void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable,delay);
    }

    /**
     * Loads on first use while versionName is empty; if lookup fails it stays empty and is retried
     * on the next call.
     */
    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            loadVersionInfo(context);
        }
        return versionName;
    }

    /**
     * Loads both values together through loadVersionInfo.
     */
    public static String getVersionCode(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            loadVersionInfo(context);
        }
        return versionCode;
    }

    public static void loadVersionInfo(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // API 28 and later read the long version code; older releases use the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = String.valueOf(pi.getLongVersionCode());
            } else {
                versionCode = String.valueOf(pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Checks the config for null before reading its debug flag.
     */
    public static void logDebug(String message) {
        if (ConfigCenter.getConfig() != null
                && ConfigCenter.getConfig().isDebug()) {
            Log.d("Ana-", message);
        }
    }

    public static void logDebugAdd(String message) {
        if (ConfigCenter.getConfig() != null
                && ConfigCenter.getConfig().isDebug()) {
            Log.d("Ana-add", message);
        }
    }
}
