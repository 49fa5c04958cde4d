/*
 * Builds, on demand, the text announcing a new process and its work directory.
 */
package app.client.core.proxy

class ProcessStartMessage(
    private val guard: LocalProxyQosServer.Guard,
) : () -> String {
    /**
     * A null work directory prints as "null".
     */
    override fun invoke(): String = "start a new process ${guard.processName} at ${guard.workDir?.absoluteFile}"
}
