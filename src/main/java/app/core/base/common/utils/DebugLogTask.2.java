package app.core.base.common.utils;

import app.module.report.crash.CrashReport;

public final class DebugLogTask implements Runnable {
    public final String text;
    public final String tag;

    public DebugLogTask(String str, String str2) {
        super();
        this.tag = str;
        this.text = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CrashReport.log(this.tag + " : " + this.text);
    }
}
