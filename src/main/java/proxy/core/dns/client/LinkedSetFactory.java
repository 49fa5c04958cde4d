/*
 * Zero-argument function that returns a new LinkedHashSet with initial capacity 1; HostsParser
 * uses it to start the address set for a new host name.
 */
package proxy.core.dns.client;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashSet;

public final class LinkedSetFactory extends Lambda implements Function0 {

    public static final LinkedSetFactory INSTANCE = new LinkedSetFactory();

    public LinkedSetFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new LinkedHashSet<>(1);
    }
}
