/*
 * Equality predicate for CollectionsKt.removeAll in LegacyNetworkCallback.onLost: invoke returns
 * true for elements equal to the stored network, so those entries leave the set; a null element
 * fails the parameter check.
 */
package com.client.sdk.net.callback;

import android.net.Network;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LegacyNetworkMatchPredicate extends Lambda implements Function1 {
    public final Network network;

    public LegacyNetworkMatchPredicate(Network network) {
        super(1);
        this.network = network;
    }

    @Override
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((Network) obj, "it");
        return Boolean.valueOf(Intrinsics.areEqual((Network) obj, this.network));
    }
}
