package ikit.ikig.ikig.ikix;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class DnsQosFailMessage extends ikiv_2 implements ikig {
    public static final DnsQosFailMessage INSTANCE = new DnsQosFailMessage();

    public DnsQosFailMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "dnsQos fail";
    }
}
