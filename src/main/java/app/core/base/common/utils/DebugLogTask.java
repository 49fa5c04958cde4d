package app.core.base.common.utils;

import vpn.app.notification.helper.CrashLogger;

public final class DebugLogTask implements Runnable {
    public final String tag;
    public final String text;

    public DebugLogTask(String tag, String text) {
        this.tag = tag;
        this.text = text;
    }

    @Override
    public final void run() {
        CrashLogger.log(tag + " : " + text);
    }
}
