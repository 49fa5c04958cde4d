package app.core.base.common.utils;

import android.os.Handler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HandlerFactory extends Lambda<Handler> implements Function0<Handler> {
    public static final HandlerFactory instance;

    @Override
    public final Handler invoke() {
        LogUtil.accessHandlerThread(LogUtil.instance).start();
        return new Handler(LogUtil.accessHandlerThread(LogUtil.instance).getLooper());
    }

    static {
        HandlerFactory handlerFactory = new HandlerFactory();
        instance = handlerFactory;
    }

    public HandlerFactory() {
        super(0);
    }
}
