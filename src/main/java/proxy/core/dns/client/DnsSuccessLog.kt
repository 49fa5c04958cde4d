/*
 * Lazily builds a log line saying a DNS exchange over UDP or TCP succeeded.
 */
package proxy.core.dns.client

class DnsSuccessLog(
    private val udp: Boolean
) : () -> String {
    override fun invoke(): String = "dns by ${
        if (udp) "udp" else "tcp"
    } success"
}
