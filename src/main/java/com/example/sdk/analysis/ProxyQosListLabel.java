/*
 * Supplies the fixed message for the proxy QoS list event as a zero-argument function through one
 * shared static instance.
 */
package com.example.sdk.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProxyQosListLabel extends Lambda implements Function0 {

    public static final ProxyQosListLabel INSTANCE = new ProxyQosListLabel();

    public ProxyQosListLabel() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "on proxy qos list ready";
    }

}
