package app.core.base.common.utils;

import android.os.HandlerThread;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogThreadFactory extends Lambda<HandlerThread> implements Function0<HandlerThread> {
    public static final LogThreadFactory instance;

    @Override
    public final HandlerThread invoke() {
        return new HandlerThread("log-thread");
    }

    static {
        LogThreadFactory logThreadFactory = new LogThreadFactory();
        instance = logThreadFactory;
    }

    public LogThreadFactory() {
        super(0);
    }
}
