package app.sdk.feature.logging.core.internal.debug;

import android.util.Log;

import lib.core.base.common.support.util.PLog;

/** Debug-log switch: when enabled, PLog lines go to logcat. */
public final class DebugLog {
    public static final DebugLog instance = new DebugLog();

    public final void setEnabled(boolean enabled) {
        PLog.logger = enabled ? (level, tag, command, tr, args) -> Log.println(level, tag,
                PLog.format(command, args) + (tr != null ? "\n" + Log.getStackTraceString(tr) : "")) : null;
    }
}
