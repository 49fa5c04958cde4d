/*
 * Formats a log line saying a named interface server was not found.
 */
package vpn.sdk.connection.util

internal class InterfaceServerMissingLog(private val name: String) : () -> String {
    override fun invoke(): String = "can not get the interface server $name"
}
