/*
 * Wraps one process-wide SharedPreferences file for the turntable's int and long values. The file
 * is opened lazily on first use in private mode, and its name comes from the registered
 * TurntableAction's store. A TurntableAction must therefore be registered, and DeviceInfo's
 * context available, before any read or write. Null preferences or editors make reads return the
 * default and writes do nothing.
 */
package com.app.feature.turntable.util;

import android.content.SharedPreferences;

import sdkcore.internal.repository.datasource.DeviceInfo;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class TurntablePrefs {

    // Reflection metadata for the lazily delegated "sp" property.
    public static final KProperty[] delegatedProperties;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl spProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TurntablePrefs.class), "sp", "getSp()Landroid/content/SharedPreferences;");
        Reflection.property1(spProperty);
        properties[0] = spProperty;
        delegatedProperties = properties;
    }

    public static final TurntablePrefs INSTANCE = new TurntablePrefs();

    /**
     * Static and synchronized by Kotlin's default lazy, so the file is opened once even if several
     * threads reach it first at the same time.
     */
    public static final Lazy prefsLazy = LazyKt.lazy(new Function0() {
        public final SharedPreferences invoke() {
            // The store's getSpName decides the file here; its default implementation answers
            // turntable_sp.
            return DeviceInfo.getInstance().getContext().getSharedPreferences(TurntableUtils.getState().getSpName(), 0);
        }
    });
    
    public final SharedPreferences getSp() {
        Lazy lazy = prefsLazy;
        KProperty property = delegatedProperties[0];
        return (SharedPreferences)lazy.getValue();
    }
    
    public final int getInt(String key, int defaultValue) {
        SharedPreferences sp = TurntablePrefs.this.getSp();
        return sp != null ? sp.getInt(key, defaultValue) : defaultValue;
    }

    public final long getLong(String key, long defaultValue) {
        SharedPreferences sp = TurntablePrefs.this.getSp();
        return sp != null ? sp.getLong(key, defaultValue) : defaultValue;
    }

    public final void putInt(String key, int value) {
        SharedPreferences sp = TurntablePrefs.this.getSp();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                SharedPreferences.Editor itt = editor.putInt(key, value);
                if (itt != null) {
                    // apply updates memory at once and writes to disk in the background, so a
                    // following getInt already sees the value, but a crash may lose it.
                    itt.apply();
                }
            }
        }
    }
    
    public final void putLong(String key, long value) {
        SharedPreferences sp = TurntablePrefs.this.getSp();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                SharedPreferences.Editor itt = editor.putLong(key, value);
                if (itt != null) {
                    itt.apply();
                }
            }
        }
    }

    // Applies the default value 0 when bit 2 of the mask is set.
    public static int getIntDefault(TurntablePrefs prefs, String key, int value, int mask, Object marker) {
        // TurntableStore always passes mask 2, so getIntDefault(INSTANCE, "rotate_count", 5, 2,
        // null) still falls back to 0, not 5.
        return prefs.getInt(key, (mask & 2) != 0 ? 0 : value);
    }

    // Applies the default value 0 when bit 2 of the mask is set.
    public static long getLongDefault(TurntablePrefs prefs, String key, long value, int mask, Object marker) {
        return prefs.getLong(key, (mask & 2) != 0 ? 0L : value);
    }
}
