/*
 * Function object that builds a message from a repeated failure's exception text only when
 * invoked.
 */
package sdkcore.internal.repository

private class ErrorAgainLog(private val e: Exception) : () -> String {
    override fun invoke(): String = "AllServers get error again e=" + this.e.message
}
