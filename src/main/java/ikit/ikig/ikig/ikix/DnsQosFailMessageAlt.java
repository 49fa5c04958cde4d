/*
 * Wraps the fixed text "dnsQos fail" in a zero-argument Kotlin function. Its shared INSTANCE
 * returns the same text as DnsQosFailMessage.
 */
package ikit.ikig.ikig.ikix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DnsQosFailMessageAlt extends Lambda implements Function0 {
    public static final DnsQosFailMessageAlt INSTANCE = new DnsQosFailMessageAlt();

    public DnsQosFailMessageAlt() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "dnsQos fail";
    }
}
