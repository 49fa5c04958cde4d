/*
 * Provides one shared logger. It writes debug text to logcat when debug mode or a force flag is
 * on, and always writes errors to logcat. When asked to report, it also posts a task carrying the
 * tag and text to a handler. That handler and a handler thread are each created on first access
 * through static lazy holders, so a call that does not report creates neither.
 */
package app.core.base.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * log打印工具
 */
public final class LogUtil {
    /**
     * Process-wide switch read by log; while it is false, only calls with the force flag reach
     * logcat.
     */
    public static boolean debug;
    public static final LogUtil instance;

    public static final HandlerThread accessHandlerThread(LogUtil logger) {
        return logger.getHandlerThread();
    }

    static {
        LogUtil logger = new LogUtil();
        instance = logger;
        handlerThreadLazy = LazyKt.lazy(LogThreadFactory.instance);
        handlerLazy = LazyKt.lazy(HandlerFactory.instance);
    }
    public static final Lazy handlerThreadLazy;
    public static final Lazy handlerLazy;

    public final void setDebug(boolean b) {
        debug = b;
    }

    // log方法的默认参数版本：bit 4 对应上报，bit 8 对应强制输出
    public static void log$default(LogUtil logger, String str, String str2, boolean bl, boolean bl2, int mask, Object marker) {
        // Example: mask 12 sets both bits, so report and force both become false whatever was
        // passed in.
        logger.log(str, str2, (mask & 4) != 0 ? false : bl, (mask & 8) != 0 ? false : bl2);
    }

    public final void log(String str, String str2, boolean z, boolean z2) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "text");
        // Logcat gets the tag with a "v-" prefix, but the report task below receives the tag
        // unprefixed.
        if (debug || z2) {
            Log.d("v-" + str, str2);
        }
        if (z) {
            getHandler().post(new DebugLogTask(str, str2));
        }
    }

    // error方法的默认参数版本，默认上报
    public static void error$default(LogUtil logger, String str, String str2, Throwable th, boolean z, int mask, Object marker) {
        // Only bit 8 is honoured; when it is set the report flag becomes true, and the tag, text
        // and exception pass through unchanged.
        logger.error(str, str2, th, (mask & 8) != 0 ? true : z);
    }

    public final void error(String str, String str2, Throwable th, boolean z) {
        Intrinsics.checkNotNullParameter(str, "tag");
        Intrinsics.checkNotNullParameter(str2, "text");
        Intrinsics.checkNotNullParameter(th, "exception");
        // Errors reach logcat whatever the debug flag is; only the report post is optional.
        Log.e(str, str2, th);
        if (z) {
            getHandler().post(new ErrorLogTask(str, str2, th));
        }
    }

    public final Handler getHandler() {
        return (Handler) handlerLazy.getValue();
    }

    public final HandlerThread getHandlerThread() {
        return (HandlerThread) handlerThreadLazy.getValue();
    }
}
