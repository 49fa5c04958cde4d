/*
 * Implements the crash-reporter interface by turning each of the three report overloads into one
 * formatted message and passing it to CrashLogger.i.
 */
package app.platform.vpn.provider;

import com.lorririx.feature.network.publish.config.CrashReporter;

import vpn.app.notification.helper.CrashLogger;
import kotlin.jvm.internal.Intrinsics;

public final class CrashReportLogger implements CrashReporter {
    @Override
    public void report(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        CrashLogger.i("on error=" + throwable);
    }

    @Override
    public void report(Throwable throwable, String desc) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        // desc is not null-checked in this overload, so a null desc shows up as the text "null" in
        // the message.
        CrashLogger.i("on error=" + throwable + " desc=" + desc);
    }

    @Override
    public void report(String desc) {
        Intrinsics.checkNotNullParameter(desc, "desc");
        CrashLogger.i("on error, desc=" + desc);
    }
}
