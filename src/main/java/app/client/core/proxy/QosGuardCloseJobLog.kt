/*
 * Supplies a fixed log message noting that the DNS guard job returned.
 */
package app.client.core.proxy

object QosGuardCloseJobLog : () -> String {

    override fun invoke(): String = " dnsguard job return"

}
