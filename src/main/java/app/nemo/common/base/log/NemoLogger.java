package app.nemo.common.base.log;

import lib.core.base.common.support.util.PLog;

/** Debug log of the Nemo HTTP client (format string + args). */
public final class NemoLogger {
    public static void log(String tag, String format, Object... args) {
        PLog.debug(tag, format, args);
    }
}
