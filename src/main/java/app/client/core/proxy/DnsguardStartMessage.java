package app.client.core.proxy;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

public final class DnsguardStartMessage extends ikiv_2 implements ikig {
    public static final DnsguardStartMessage INSTANCE = new DnsguardStartMessage();

    public DnsguardStartMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return " dnsguard starting return";
    }
}
