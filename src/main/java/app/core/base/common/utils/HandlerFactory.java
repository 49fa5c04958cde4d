/*
 * Lazy initializer for LogDispatcher's Handler: it starts the shared log HandlerThread if it is
 * still NEW, then binds a Handler to its Looper.
 */
package app.core.base.common.utils;

import android.os.Handler;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HandlerFactory extends Lambda<Handler>
        implements Function0<Handler> {
    public static final HandlerFactory instance = new HandlerFactory();

    public HandlerFactory() {
        super(0);
    }

    @NonNull
    @Override
    public final Handler invoke() {
        // Locking makes the NEW check and start() atomic, because a second start() would throw
        // IllegalThreadStateException.
        synchronized (HandlerFactory.class) {
            if (LogDispatcher.getHandlerThread(LogDispatcher.instance).getState() == Thread.State.NEW) {
                LogDispatcher.getHandlerThread(LogDispatcher.instance).start();
            }
        }
        // HandlerThread.getLooper blocks until the thread's Looper is ready.
        return new Handler(LogDispatcher.getHandlerThread(LogDispatcher.instance).getLooper());
    }
}
