/*
 * A fixed, lazily evaluated log message about starting the local DNS server.
 */
package proxy.core.dns.client

object StartLocalDnsServerLog : () -> String {
    override fun invoke(): String = "start local dns server"
}
