/*
 * Supplies the fixed message for the single-connect-end event as a zero-argument function through
 * one shared static instance.
 */
package com.example.sdk.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SingleConnectEndLabel extends Lambda implements Function0 {

    public static final SingleConnectEndLabel INSTANCE = new SingleConnectEndLabel();

    public SingleConnectEndLabel() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "single connect end";
    }

}
