package app.core.base.common.utils;

import app.module.report.crash.CrashReport;

public final class ErrorLogTask implements Runnable {
    public final Throwable exception;
    public final String text;
    public final String tag;

    public ErrorLogTask(String str, String str2, Throwable th) {
        super();
        this.tag = str;
        this.text = str2;
        this.exception = th;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CrashReport.log(this.tag + " : " + this.text);
        CrashReport.Companion.recordException(this.exception);
    }
}
