/*
 * Builds, on demand, a restart message showing the guard's formatted restart count and the last
 * exit code.
 */
package app.client.core.proxy

import app.core.net.util.format.CountFormatter

class ReconnectAction(
    private val guard: LocalProxyQosServer.Guard,
    private val exitCode: Int,
) : () -> String {
    override fun invoke(): String {
        // The restart count is read when invoked, not when this object is built.
        return "restart process: ${CountFormatter.format(guard.restartCount)} (last exit code: $exitCode)"
    }
}
