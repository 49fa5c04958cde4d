/*
 * Builds, on demand, the text reporting a process exiting unexpectedly with its exit code.
 */
package app.client.core.proxy

class UnexpectedExitMessage(
    private val guard: LocalProxyQosServer.Guard,
    private val exitCode: Int,
) : () -> String {
    override fun invoke(): String = "${guard.processName} unexpectedly exits with code $exitCode"
}
