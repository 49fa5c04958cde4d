/*
 * Wraps a fixed text in a zero-argument Kotlin function. The leading space is part of the returned
 * value, so it shows up wherever the result is concatenated.
 */
package app.client.core.proxy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DnsguardStartMessage extends Lambda implements Function0 {
    public static final DnsguardStartMessage INSTANCE = new DnsguardStartMessage();

    public DnsguardStartMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return " dnsguard starting return";
    }
}
