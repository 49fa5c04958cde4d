/*
 * Builds the message "map sdkInitCount is " plus the map's toString on demand. A null map prints
 * as "null" through String.valueOf.
 */
package com.example.sdk.analysis;

import java.util.HashMap;

public final class SdkInitCountCoroutine$1 extends kotlin.jvm.internal.Lambda<java.lang.String> implements kotlin.jvm.functions.Function0<java.lang.String> {
    public final HashMap $map;

    public SdkInitCountCoroutine$1(HashMap map) {
        super(0);
        this.$map = map;
    }

    @Override
    public final java.lang.String invoke() {
        return "map sdkInitCount is " + String.valueOf(this.$map);
    }
}
