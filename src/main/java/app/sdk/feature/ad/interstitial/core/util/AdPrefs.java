/*
 * Singleton that reads and writes int and long values in the app's SharedPreferences file named
 * ad_interstitial_share. Each call fetches the preferences again through getPrefs. Writes use
 * apply, so the in-memory value changes at once and reaches disk in the background.
 */
package app.sdk.feature.ad.interstitial.core.util;

import app.core.feature.activation.util.AppContext;

import android.content.SharedPreferences;


import kotlin.jvm.internal.Intrinsics;

public final class AdPrefs {
    public static final AdPrefs INSTANCE = new AdPrefs();

    // Default-argument bridge: mask bit 2 means the default value was omitted.
    public static /* synthetic */ long getLong$default(AdPrefs adPrefs, String str, long j, int i, Object obj) {
        if ((i & 2) != 0) {
            j = 0;
        }
        return adPrefs.getLong(str, j);
    }

    public final void putLong(String str, long j) {
        // A null key throws before the preferences are touched.
        Intrinsics.checkNotNullParameter(str, "key");
        getPrefs().edit().putLong(str, j).apply();
    }

    public final long getLong(String str, long j) {
        Intrinsics.checkNotNullParameter(str, "key");
        // Returns j when the key is absent. SharedPreferences throws ClassCastException if the key
        // holds a value of another type.
        return getPrefs().getLong(str, j);
    }

    public final void putInt(String str, int i) {
        Intrinsics.checkNotNullParameter(str, "key");
        getPrefs().edit().putInt(str, i).apply();
    }

    public static /* synthetic */ int getInt$default(AdPrefs adPrefs, String str, int i, int i2, Object obj) {
        // As with the long variant, a set bit 2 replaces the default with 0.
        if ((i2 & 2) != 0) {
            i = 0;
        }
        return adPrefs.getInt(str, i);
    }

    public final int getInt(String str, int i) {
        Intrinsics.checkNotNullParameter(str, "key");
        return getPrefs().getInt(str, i);
    }

    public final SharedPreferences getPrefs() {
        // Mode 0 is Context.MODE_PRIVATE. This call depends on AppContext.get() returning a usable
        // context at the moment of access.
        SharedPreferences preferences = AppContext.get().getSharedPreferences("ad_interstitial_share", 0);
        Intrinsics.checkNotNullExpressionValue(preferences, "SharedPreferencesUtils.g…nv.getContext(), ADSHARE)");
        return preferences;
    }
}
