/*
 * Gives static access to one private SharedPreferences file named by prefsName, opened lazily from
 * AppContext on first use. Reads go straight to the shared instance. Each write locks on that
 * instance, commits synchronously and returns the commit result, so the caller waits for the disk
 * write.
 */
package app.core.feature.activation.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.feature.activation.util.AppContext;

/**
 * Activation SharedPreferences
 */
public class PrefsStore {

    public static SharedPreferences prefs;

    /**
     * Read only when init runs, so changing it has no effect until init is called again.
     */
    public static String prefsName = "activation.pre";

    /**
     * Not synchronized, so concurrent first calls may both run init; Android returns the same
     * SharedPreferences for the same name, so both end up with one instance.
     */
    public static void ensureInit() {
        if (prefs == null) {
            init(AppContext.get());
        }
    }

    /**
     * Calling this directly makes every later read and write use this context's file.
     */
    public static void init(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        ensureInit();
        return prefs.getBoolean(key, def);
    }

    public static String getString(String key, String def) {
        ensureInit();
        return prefs.getString(key, def);
    }

    public static long getLong(String key, long def) {
        ensureInit();
        return prefs.getLong(key, def);
    }

    public static boolean putBoolean(String key, boolean value) {
        ensureInit();
        synchronized (prefs) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(key, value);
            return edit.commit();
        }
    }

    public static boolean putString(String key, String value) {
        ensureInit();
        synchronized (prefs) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(key, value);
            return edit.commit();
        }
    }

    public static boolean putLong(String key, long value) {
        ensureInit();
        synchronized (prefs) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong(key, value);
            return edit.commit();
        }
    }

}
