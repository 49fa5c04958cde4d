/*
 * Supplies the fixed message for the config-timestamp event as a zero-argument function through
 * one shared static instance.
 */
package com.example.sdk.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConfigTimeStampLabel extends Lambda implements Function0 {

    public static final ConfigTimeStampLabel INSTANCE = new ConfigTimeStampLabel();

    public ConfigTimeStampLabel() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "on config time stamp known";
    }

}
