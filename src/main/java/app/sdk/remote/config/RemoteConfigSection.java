/*
 * Serves typed config values for one section from a JSON element received at construction. Each
 * getter calls getValue, which wraps the member named by the key in a JsonConfigValue and caches
 * it in a lazily built map. The getter then returns the reader's value, or the caller's default
 * when no reader exists. A null or non-object element makes every getter return its default. Keys
 * absent from the JSON are not cached, so each lookup of them checks the JSON again and logs a
 * warning.
 */
package app.sdk.remote.config;

import com.google.gson.JsonElement;

import sdk.base.module.config.setting.ConfigReader;
import app.sdk.remote.config.api.ConfigSection;
import lib.core.base.common.support.util.PLog;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.HashMap;

public final class RemoteConfigSection implements ConfigSection {
    /**
     * Holds the property metadata for the valueCache delegate, built once in the static block.
     */
    public static final KProperty[] PROPERTIES;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl reference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RemoteConfigSection.class), "valueCache", "getValueCache()Ljava/util/HashMap;");
        Reflection.property1(reference);
        properties[0] = reference;
        PROPERTIES = properties;
    }

    public final JsonElement remoteJson;
    public final Lazy valueCacheDelegate;

    public RemoteConfigSection(String str, String str2, JsonElement jsonElement) {
        this.remoteJson = jsonElement;
        // The two keys are used only in this log line and are not stored.
        if (this.remoteJson == null) {
            PLog.info("config",
                    "sectionKey=" + str + ", functionKey=" + str2 + ", remoteJsonElement is empty!");
        }
        // The map itself is created on the first getValueCache call, not here.
        this.valueCacheDelegate = LazyKt.lazy(RemoteConfigSection$ValueCacheInit.INSTANCE);
    }

    @Override
    public boolean getBoolean(String str, boolean z) {
        ConfigReader reader = getValue(str);
        return reader != null ? reader.getBoolean() : z;
    }

    @Override
    public int getInt(String str, int i) {
        ConfigReader reader = getValue(str);
        return reader != null ? reader.getInt() : i;
    }

    @Override
    public long getLong(String str, long j) {
        ConfigReader reader = getValue(str);
        return reader != null ? reader.getLong() : j;
    }

    @Override
    public String getString(String str, String str2) {
        String string;
        ConfigReader reader = getValue(str);
        // Falls back to the default both when the key is missing and when the reader yields a null
        // string.
        return (reader == null || (string = reader.getString()) == null) ? str2 : string;
    }

    @Override
    public double getDouble(String str, double d) {
        ConfigReader reader = getValue(str);
        return reader != null ? reader.getDouble() : d;
    }

    @Override
    public <T> T getObject(String str, Class<T> cls, T t) {
        T t2;
        ConfigReader reader = getValue(str);
        // Same fallback rule as getString, applied to the object the reader maps to cls.
        return (reader == null || (t2 = reader.getObject(cls)) == null) ? t : (T) t2;
    }

    public final ConfigReader getValue(String str) {
        ConfigReader reader = null;
        if (getValueCache().containsKey(str)) {
            reader = (ConfigReader) getValueCache().get(str);
        } else {
            // Creation and insertion happen under the map's lock. Concurrent first lookups of one
            // key can each get past the containsKey check and put their own reader, and the last
            // put wins.
            synchronized (getValueCache()) {
                if (this.remoteJson == null || !this.remoteJson.isJsonObject() || !this.remoteJson.getAsJsonObject().has(str)) {
                    PLog.warn("config",
                            "can not find the value by " + str + '!');
                } else {
                    JsonElement jsonElement = this.remoteJson.getAsJsonObject().get(str);
                    reader = new JsonConfigValue(jsonElement);
                    getValueCache().put(str, reader);
                }
                Unit unit = Unit.INSTANCE;
            }
        }
        return reader;
    }

    public final HashMap<String, ConfigReader> getValueCache() {
        Lazy delegate = this.valueCacheDelegate;
        KProperty property = PROPERTIES[0];
        return (HashMap) delegate.getValue();
    }
}
