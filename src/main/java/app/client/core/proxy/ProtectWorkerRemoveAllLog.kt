/*
 * Supplies a fixed log message for removing every bypassed address.
 */
package app.client.core.proxy

object ProtectWorkerRemoveAllLog : () -> String {

    override fun invoke(): String = "remove all bypassed ips"

}
