/*
 * Hands the guarded process's error stream to the guard's drain routine with a no-op line action.
 */
package app.client.core.proxy

import vpn.core.logging.output.NoopLineAction.INSTANCE as DrainAction

class ErrorStreamDrainAction(
    private val guard: LocalProxyQosServer.Guard,
) : () -> Unit {
    override fun invoke() {
        // Throws if the guard has no process yet, so it must run after the process starts.
        val stream = guard.process!!.errorStream
        guard.drain(
            stream,
            DrainAction
        )
    }
}
