/*
 * Wraps the fixed text "dnsQos fail" in a zero-argument Kotlin function. The shared INSTANCE
 * returns it on each invoke.
 */
package ikit.ikig.ikig.ikix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DnsQosFailMessage extends Lambda implements Function0 {
    public static final DnsQosFailMessage INSTANCE = new DnsQosFailMessage();

    public DnsQosFailMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "dnsQos fail";
    }
}
