/*
 * Kotlin zero-argument function that returns a new empty map from string keys to lists of result
 * callbacks. It initializes a listener registry that is created lazily on first access.
 */
package app.sdk.remote.config;

import sdk.base.module.config.setting.ResultCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;

public final class HashMapFactory extends Lambda<HashMap<String, ArrayList<ResultCallback>>> implements Function0<HashMap<String, ArrayList<ResultCallback>>> {
    public static final HashMapFactory INSTANCE = new HashMapFactory();

    @Override
    public final HashMap<String, ArrayList<ResultCallback>> invoke() {
        return new HashMap();
    }

    public HashMapFactory() {
        super(0);
    }
}
