/*
 * Kotlin zero-argument function that returns a new empty list of boolean callbacks on each call.
 * It serves as the initializer for a lazy delegate.
 */
package app.sdk.remote.config;

import sdk.base.module.config.setting.BooleanCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

public final class ArrayListFactory extends Lambda<ArrayList<BooleanCallback>> implements Function0<ArrayList<BooleanCallback>> {
    public static final ArrayListFactory INSTANCE = new ArrayListFactory();

    @Override
    public final ArrayList<BooleanCallback> invoke() {
        return new ArrayList();
    }

    public ArrayListFactory() {
        super(0);
    }
}
