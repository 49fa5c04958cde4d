/*
 * Builds a log message listing each domain in host_ip form, separated by spaces.
 */
package app.client.core.proxy

import proxy.core.dns.client.DomainName

class ProtectWorkerRemoveBypassLog(
    private val list: List<DomainName>
) : () -> String {

    override fun invoke(): String = list.joinToString(" ", transform = ProtectWorkerDomainFormatter)
        .let { "remove bypass sent $it  to acl" }

}
