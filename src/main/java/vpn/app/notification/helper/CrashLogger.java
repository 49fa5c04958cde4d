/*
 * Wraps the Bugly crash reporter: starting it with the application object, triggering test
 * crashes, and posting caught exceptions and log lines, where errors from those last two calls are
 * caught and logged.
 */
package vpn.app.notification.helper;

import android.text.TextUtils;
import android.util.Log;

import com.lorririx.logic.VpnApplication;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public final class CrashLogger {
    public static final CrashLogger instance;

    public static final void init() {
        CrashReport.initCrashReport(VpnApplication.Companion.getInstance(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * 0 triggers an ANR test, 1 a Java crash, 2 a native crash; any other value does nothing.
     */
    public final void simulateCrash(int typeID) {
        if (typeID != 0) {
            if (typeID != 1) {
                if (typeID == 2) {
                    CrashReport.testNativeCrash();
                }
            } else {
                CrashReport.testJavaCrash();
            }
        } else {
            CrashReport.testANRCrash();
        }
    }

    public final void reportException(Throwable e) {
        try {
            CrashReport.postCatchedException(e);
        } catch (Throwable reportError) {
            Log.e("error", "error", reportError);
        }

    }

    /**
     * Null or empty messages are skipped before Bugly is called.
     */
    public static void i(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                BuglyLog.i("devreport", msg);

            } catch (Throwable e) {
                Log.e("error", "error", e);

            }
        }
    }

    static {
        // Built eagerly when the class is loaded.
        CrashLogger crashLogger = new CrashLogger();
        instance = crashLogger;
    }
}
