package app.core.feature.activation.util;

import android.content.Context;

/** The Application context of the current process (ActivityThread.currentApplication), usable before any SDK init. */
public final class AppContext {
    private static Context context;

    public static synchronized Context get() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                context = ((Context) app).getApplicationContext();
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }
}
