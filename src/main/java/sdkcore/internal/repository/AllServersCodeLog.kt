/*
 * Function object that builds a message with the server-list response code only when it is
 * invoked.
 */
package sdkcore.internal.repository

private class AllServersCodeLog(private val code: Int) : () -> String {
    override fun invoke(): String = "get allAservers code=" + code
}
