/*
 * Supplies the fixed message for the connect-start-end event as a zero-argument function through
 * one shared static instance.
 */
package com.example.sdk.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectStartEndLabel extends Lambda implements Function0 {

    public static final ConnectStartEndLabel INSTANCE = new ConnectStartEndLabel();

    public ConnectStartEndLabel() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "on connect start end";
    }

}
