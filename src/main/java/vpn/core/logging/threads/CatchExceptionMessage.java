/*
 * Builds a log message naming a thread. invoke reads the thread held by the given DnsClientTask
 * when it runs and appends that thread's name to "catch exception on thread=".
 */
package vpn.core.logging.threads;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import proxy.core.runtime.dns.DnsClient;

public final class CatchExceptionMessage extends Lambda implements Function0 {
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
