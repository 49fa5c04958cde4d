/*
 * Renders a DomainName as its host, an underscore, then its ip.
 */
package app.client.core.proxy

import proxy.core.dns.client.DomainName

object ProtectWorkerDomainFormatter : (DomainName) -> String {

    override fun invoke(domain: DomainName): String = domain.host + "_" + domain.ip

}
