/*
 * Runnable that, on the log thread, sends one line formatted as tag, " : ", text to
 * CrashReport.log.
 */
package app.core.base.common.utils;

import app.module.report.crash.CrashReport;

public final class DebugLogTask implements Runnable {
    public final String tag;
    public final String text;

    public DebugLogTask(String tag, String text) {
        this.tag = tag;
        this.text = text;
    }

    @Override
    public final void run() {
        CrashReport.log(tag + " : " + text);
    }
}
