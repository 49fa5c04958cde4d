/*
 * Builds, on demand, the text for a process exiting with an exception.
 */
package app.client.core.proxy

class ProcessExceptionMessage(
    private val guard: LocalProxyQosServer.Guard,
) : () -> String {
    /**
     * The text ends with a colon and space.
     */
    override fun invoke(): String = "process ${guard.processName} exit with exception: "
}
