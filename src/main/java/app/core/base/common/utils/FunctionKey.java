/*
 * Looks up a Setting for a section and function key pair through ServiceRegistry and hands out
 * property delegates for int, boolean and string entries in it. Each delegate calls config() on
 * every read, so the provider is queried again per access and the next read reflects changed
 * settings. Any exception thrown during lookup or read is caught, and the delegate returns the
 * default instead.
 */
package app.core.base.common.utils;

import sdk.base.module.api.service.Setting;
import sdk.base.module.api.service.SettingProvider;
import framework.module.service.registry.ServiceRegistry;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public class FunctionKey {
    public final String functionKey;
    public final String sectionKey;

    public FunctionKey(String functionKey, String sectionKey) {
        this.functionKey = functionKey;
        this.sectionKey = sectionKey;
    }

    /**
     * Falls back to the "base" section when only the function key is given.
     */
    public FunctionKey(String functionKey) {
        this(functionKey, "base");
    }

    /**
     * Not cached: each call fetches the SettingProvider and asks it for the section and function
     * pair anew.
     */
    public final Setting config() {
        SettingProvider service = ServiceRegistry.getService(SettingProvider.class);
        Setting remoteConfig = service.getSetting(
                sectionKey, functionKey
        );
        return remoteConfig;
    }

    /**
     * Only Exception is caught, so an Error still propagates; any failure, including a null
     * provider or Setting, returns def.
     */
    public final ReadOnlyProperty<Object, Integer> intConfig(String key, int def) {
        return new ReadOnlyProperty<Object, Integer>() {
            @Override
            public final Integer getValue(Object thisRef, KProperty<?> prop) {
                try {
                    return config().getInt(key, def);
                } catch (Exception e) {
                    return def;
                }
            }
        };
    }

    public final ReadOnlyProperty<Object, Boolean> booleanConfig(String key, boolean def) {
        return new ReadOnlyProperty<Object, Boolean>() {
            @Override
            public final Boolean getValue(Object thisRef, KProperty<?> prop) {
                try {
                    return config().getBoolean(key, def);
                } catch (Exception e) {
                    return def;
                }
            }
        };
    }

    /**
     * Here def may be null, in which case the delegate can yield null.
     */
    public final ReadOnlyProperty<Object, String> stringConfig(String key, String def) {
        return new ReadOnlyProperty<Object, String>() {
            @Override
            public final String getValue(Object thisRef, KProperty<?> prop) {
                try {
                    return config().getString(key, def);
                } catch (Exception e) {
                    return def;
                }
            }
        };
    }
}
