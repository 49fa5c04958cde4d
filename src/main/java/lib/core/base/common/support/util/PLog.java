/*
 * Static logging facade that forwards each call to a pluggable Logger with an Android log level,
 * passing the message and its arguments unformatted. Until logger is assigned, each call falls
 * back to Log.e under the tag "PLog", whatever the level. That fallback formats the message
 * locally and drops the caller's tag.
 */
package lib.core.base.common.support.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class PLog {

	public static Logger logger;

	/**
	 * Receives a level constant from android.util.Log, the raw format string and its arguments, so
	 * formatting is left to it.
	 */
	public interface Logger {
		void log(int level, @NonNull String tag, @NonNull String command, @Nullable Throwable tr, Object... args);
	}

	public static void debug(String tag, String message, Object... args) {
		if (logger == null) {
			Log.e("PLog", "PLog not init " + format(message, args));
			return;
		}
		logger.log(Log.DEBUG, tag, message, null, args);
	}

	public static void info(String tag, String message, Object... args) {
		if (logger == null) {
			Log.e("PLog", "PLog not init " + format(message, args));
			return;
		}
		logger.log(Log.INFO, tag, message, null, args);
	}

	public static void warn(String tag, String message, Object... args) {
		if (logger == null) {
			Log.e("PLog", "PLog not init " + format(message, args));
			return;
		}
		logger.log(Log.WARN, tag, message, null, args);
	}

	public static void verbose(String tag, String message, Object... args) {
		if (logger == null) {
			Log.e("PLog", "PLog not init " + format(message, args));
			return;
		}
		logger.log(Log.VERBOSE, tag, message, null, args);
	}

	public static void warn(String tag, String message, Throwable tr, Object... args) {
		if (logger == null) {
			// This fallback omits tr; only error passes the throwable on to Log.e.
			Log.e("PLog", "PLog not init " + format(message, args));
			return;
		}
		logger.log(Log.WARN, tag, message, tr, args);
	}

	/**
	 * Alias that logs at debug level.
	 */
	public static void log(String tag, String message, Object... args) {
		debug(tag, message, args);
	}

	public static void error(String tag, String message, Throwable tr, Object... args) {
		if (logger == null) {
			Log.e("PLog", "PLog not init " + format(message, args), tr);
			return;
		}
		logger.log(Log.ERROR, tag, message, tr, args);
	}

	/**
	 * Formats only when arguments exist, so "100%" with no args is returned as is, while
	 * format("n=%d", 5) gives "n=5". Locale.ENGLISH keeps the output the same whatever the device
	 * locale.
	 */
	public static String format(String message, Object... args) {
		return (args == null || args.length == 0) ? message : String.format(Locale.ENGLISH, message, args);
	}
}
