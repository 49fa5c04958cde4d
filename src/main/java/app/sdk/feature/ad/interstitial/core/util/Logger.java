/*
 * Debug logger that sends messages to Android's Log.d only while the static enabled flag is on,
 * and the flag starts false. The flag is shared by every caller, so setEnabled on the singleton
 * switches logging for the whole process.
 */
package app.sdk.feature.ad.interstitial.core.util;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class Logger {
    public static boolean enabled;
    public static final Logger INSTANCE = new Logger();

    public static void log(String content) {
        // Static shortcut that passes a null tag, so the default tag is used.
        INSTANCE.log(content, null);
    }

    public final void setEnabled(boolean z) {
        enabled = z;
    }

    // Default-argument bridge: mask bit 2 means the tag was omitted.
    public static /* synthetic */ void log$default(Logger logger, String str, String str2, int i, Object obj) {
        if ((i & 2) != 0) {
            str2 = null;
        }
        logger.log(str, str2);
    }

    public final void log(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "content");
        if (enabled) {
            String str3 = str2;
            // A null tag falls back to "InterstitialAd".
            if (str3 == null) {
                str3 = "InterstitialAd";
            }
            Log.d(str3, str);
        }
    }
}
