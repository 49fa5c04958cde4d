package app.core.common.util.log;

import android.util.Log;

import java.util.Arrays;

/** Log helper of the HTTP layer: a tag and the pieces of the message. */
public final class Logger {
    public static void log(String tag, Object[] args) {
        Log.d(tag, Arrays.toString(args));
    }

    public static void logError(String tag, Object[] args) {
        Log.e(tag, Arrays.toString(args));
    }
}
