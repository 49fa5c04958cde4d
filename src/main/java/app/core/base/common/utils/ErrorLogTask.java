package app.core.base.common.utils;

import vpn.app.notification.helper.CrashLogger;

public final class ErrorLogTask implements Runnable {
    public final String tag;
    public final String text;
    public final Throwable throwable;

    public ErrorLogTask(String tag, String text, Throwable throwable) {
        this.tag = tag;
        this.text = text;
        this.throwable = throwable;
    }

    @Override
    public final void run() {

        CrashLogger.log(tag + " : " + text);
        CrashLogger.instance.logException(throwable);

    }
}
