/*
 * Runnable posted by LogDispatcher.logError that writes "tag : text" to CrashReport.log, then
 * records the throwable with recordException.
 */
package app.core.base.common.utils;

import app.module.report.crash.CrashReport;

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

        CrashReport.log(tag + " : " + text);
        CrashReport.Companion.recordException(throwable);

    }
}
