/*
 * Routes tagged log lines to Logcat and, when asked, posts them as tasks to a background
 * "log-thread" that forwards them to CrashReport. The thread and its Handler are built lazily
 * through LogThreadFactory and HandlerFactory on the first getHandler() call. Debug lines reach
 * Logcat only when debugEnabled or the force flag is set, while error lines always do.
 */
package app.core.base.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class LogDispatcher {
    public static final LogDispatcher instance = new LogDispatcher();

    /**
     * Plain static flag, written by setDebugEnabled (for example from LogConfigurator.apply) and
     * read on every log call.
     */
    public static boolean debugEnabled;
    public static final Lazy handlerThreadLazy = LazyKt.lazy(
            LogThreadFactory.instance);
    public static final Lazy handlerLazy = LazyKt.lazy(
            HandlerFactory.instance);

    public static final HandlerThread getHandlerThread(LogDispatcher dispatcher) {
        return dispatcher.getHandlerThread();
    }

    public final HandlerThread getHandlerThread() {
        return (HandlerThread) handlerThreadLazy.getValue();
    }

    public final Handler getHandler() {
        return (Handler) handlerLazy.getValue();
    }


    public final void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Mask bit 4 resets post to false and bit 8 resets the force flag to false; Loggable.logDebug
     * passes post true with mask 8, so it posts without forcing.
     */
    public static void log$default(LogDispatcher $this, String tag
            , String text
            , boolean post
            , boolean forceLogEvenDebugDisabled
            , int mask
            , Object o) {

        if ((mask & 4) != 0)
            post = false;
        if ((mask & 8) != 0)
            forceLogEvenDebugDisabled = false;
        $this.log(tag, text, post, forceLogEvenDebugDisabled);
    }


    public final void log(String tag, String text, boolean post, boolean forceLogIfDebugIsDisabled) {

        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(text, "text");
        if (debugEnabled || forceLogIfDebugIsDisabled)
            Log.d("v-" + tag, text);
        // Posting is independent of debugEnabled, so a line can reach CrashReport even when
        // nothing is printed.
        if (post)
            getHandler().post(new DebugLogTask(tag, text));
    }

    /**
     * Mask bit 8 forces post to true; Loggable.logError passes false with mask 8, so its errors
     * are still posted.
     */
    public static void logError$default(LogDispatcher $this
            , String tag
            , String text
            , Throwable throwable
            , boolean post
            , int mask
            , Object o) {

        if ((mask & 8) != 0)
            post = true;
        $this.logError(tag, text, throwable, post);
    }

    public final void logError(String tag, String text, Throwable throwable, boolean post) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(throwable, "exception");
        Log.e(tag, text, throwable);
        if (post)
            getHandler().post(new ErrorLogTask(tag, text, throwable));
    }
}
