/*
 * A fixed, lazily evaluated log message about sending direct IPs to local.
 */
package proxy.core.dns.client

object SendDirectIpsLog : () -> String {
    override fun invoke(): String = "send direct ips to local"
}
