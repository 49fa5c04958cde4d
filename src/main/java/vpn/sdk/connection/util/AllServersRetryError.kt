/*
 * Builds a log message holding the exception message and the milliseconds elapsed since startTime,
 * measured at invoke time.
 */
package vpn.sdk.connection.util

class AllServersRetryError(
    private val e: Exception,
    private val startTime: Long
) : ()-> String {
    override fun invoke() = "AllServers get error again e=${e.message} duration=${System.currentTimeMillis()-startTime}"
}
