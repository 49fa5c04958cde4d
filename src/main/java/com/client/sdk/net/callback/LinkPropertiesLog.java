/*
 * Deferred log message reporting a link-properties change for the stored network; invoke builds
 * the text each time it is called.
 */
package com.client.sdk.net.callback;

import android.net.Network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LinkPropertiesLog extends Lambda implements Function0 {
    public final Network network;

    @Override
    public Object invoke() {
        return "network=" + this.network + " link properties change";
    }

    public LinkPropertiesLog(Network network) {
        super(0);
        this.network = network;
    }
}
