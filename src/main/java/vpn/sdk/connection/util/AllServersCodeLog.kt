/*
 * Formats a log message that reports the numeric code from the all-servers request.
 */
package vpn.sdk.connection.util

internal class AllServersCodeLog(private val code: Int) : () -> Any {
    override fun invoke(): Any = "get allAservers code=$code"
}
