package app.module.report.crash

import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport as Bugly

/** Crash-log facade over Tencent Bugly: breadcrumb lines and caught exceptions. */
class CrashReport {
    companion object {
        @JvmStatic
        fun log(msg: String) {
            BuglyLog.i("devreport", msg)
        }

        fun recordException(th: Throwable) {
            Bugly.postCatchedException(th)
        }
    }
}
