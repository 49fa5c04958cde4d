/*
 * Lazy initializer that creates, but does not start, the HandlerThread named "log-thread";
 * HandlerFactory starts it before building the Handler.
 */
package app.core.base.common.utils;

import android.os.HandlerThread;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogThreadFactory extends Lambda<HandlerThread> implements Function0<HandlerThread> {
    public static final LogThreadFactory instance = new LogThreadFactory();

    public LogThreadFactory() {
        super(0);
    }

    @NonNull
    @Override
    public final HandlerThread invoke() {
        return new HandlerThread("log-thread");
    }
}
