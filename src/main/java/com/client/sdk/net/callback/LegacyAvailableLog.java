/*
 * Deferred log message naming a newly available network; the text comes from the stored Network's
 * toString and is built only when invoke runs.
 */
package com.client.sdk.net.callback;

import android.net.Network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LegacyAvailableLog extends Lambda implements Function0 {
    public final Network network;

    @Override
    public Object invoke() {
        return "new available network=" + this.network;
    }

    public LegacyAvailableLog(Network network) {
        super(0);
        this.network = network;
    }
}
