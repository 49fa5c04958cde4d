/*
 * A fixed, lazily evaluated log message about the local DNS server really starting.
 */
package proxy.core.dns.client

object RealStartLocalServerLog : () -> String {
    override fun invoke(): String = "real start local dns server"
}
