package ikit.ikig.ikig.ikix;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class DnsQosFailMessageAlt extends ikiv_2 implements ikig {
    public static final DnsQosFailMessageAlt INSTANCE = new DnsQosFailMessageAlt();

    public DnsQosFailMessageAlt() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "dnsQos fail";
    }
}
