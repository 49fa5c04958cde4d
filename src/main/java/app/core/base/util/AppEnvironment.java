package app.core.base.util;

import android.content.pm.ApplicationInfo;

import app.core.feature.activation.util.AppContext;

/** Build environment of the app: debuggable flag of the installed package. */
public final class AppEnvironment {
    public static boolean isDebuggable() {
        try {
            return (AppContext.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
