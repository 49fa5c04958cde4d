/*
 * Reads typed settings for one function inside a section, defaulting to the turntable section. The
 * IConfigReader is fetched from the registry's ConfigFactory on the first getter call and kept for
 * the life of the instance, so each new TurntableConfig does its own lookup. Every getter falls
 * back to the caller's default when no reader exists or, for strings, when the reader returns
 * null.
 */
package com.app.feature.turntable.util;

import com.app.feature.base.host.ConfigFactory;
import com.app.feature.base.host.IConfigReader;
import framework.module.service.registry.ServiceRegistry;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class TurntableConfig {

    // Reflection metadata for the lazily delegated "config" property.
    public static final KProperty[] delegatedProperties;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl configProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TurntableConfig.class), "config", "getConfig()Lcom/heflash/feature/base/host/IConfigReader;");
        Reflection.property1(configProperty);
        properties[0] = configProperty;
        delegatedProperties = properties;
    }

    public final String function;
    public final String section;

    public TurntableConfig(String function, String section) {
        this.function = function;
        this.section = section;
    }

    public TurntableConfig(String function) {
        this(function, "turntable");
    }

    // Applies the default section when bit 2 of the mask is set.
    public TurntableConfig(String function, String section, int mask, DefaultConstructorMarker marker) {
        // With mask 2 the passed section is discarded, which ShareHelper relies on when it passes
        // null.
        this(function, (mask & 2) != 0 ? "turntable" : section);
    }

    public static final String getFunction(TurntableConfig config) {
        return config.function;
    }

    public static final String getSection(TurntableConfig config) {
        return config.section;
    }

    public final int getInt(String key, int defaultValue) {
        IConfigReader config = getConfig();
        return config != null ? config.getInt(key, defaultValue) : defaultValue;
    }
    
    public final long getLong(String key, long defaultValue) {
        IConfigReader config = getConfig();
        return config != null ? config.getLong(key, defaultValue) : defaultValue;
    }

    // Applies the default value when bit 2 of the mask is set.
    public static String getStringDefault(TurntableConfig config, String key, String defaultValue, int mask, Object marker) {
        // With mask 2 the caller's default is replaced by an empty string.
        return config.getString(key, (mask & 2) != 0 ? "" : defaultValue);
    }
    
    public final String getString(String key, String defaultValue) {
        IConfigReader config = getConfig();
        if (config != null) {
            String value = config.getString(key, defaultValue);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }
    
    // A comma separated list value, or the default when the key is empty
    public final java.util.List<String> getStringList(String key, java.util.List<String> defaultValue) {
        // Reading with an empty default means a missing key, a null value and an explicit empty
        // string all yield defaultValue.
        String value = getString(key, "");
        // Items are not trimmed and the list has a fixed size: "a, b" gives "a" and " b", and
        // calling add or remove on it throws.
        return value.isEmpty() ? defaultValue : java.util.Arrays.asList(value.split(","));
    }

    /**
     * This initializer runs before the constructor body assigns section and function, which works
     * because invoke reads them only on first access; Kotlin's default lazy is synchronized, so
     * concurrent first calls do a single lookup.
     */
    public final Lazy configLazy = LazyKt.lazy(new Function0<IConfigReader>() {
        @Override
        public IConfigReader invoke() {
            return ServiceRegistry.getService(ConfigFactory.class).getConfig(getSection(TurntableConfig.this), getFunction(TurntableConfig.this));
        }
    });
    
    public final IConfigReader getConfig() {
        Lazy configLazy = this.configLazy;
        KProperty property = delegatedProperties[0];
        return (IConfigReader)configLazy.getValue();
    }
}
