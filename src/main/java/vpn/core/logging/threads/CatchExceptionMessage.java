package vpn.core.logging.threads;

import ikio.ikiI.ikii.ikig;
import ikio.ikiI.ikij.ikiv_2;

import proxy.core.runtime.dns.DnsClient;

public final class CatchExceptionMessage extends ikiv_2 implements ikig {
    public final DnsClient.DnsClientTask owner;

    @Override
    public Object invoke() {
        return "catch exception on thread=" + this.owner.val$thread.getName();
    }

    public CatchExceptionMessage(DnsClient.DnsClientTask owner) {
        super(0);
        this.owner = owner;
    }
}
