package app.client.core.proxy

import common.core.io.drain.DrainAction

class ErrorStreamDrainAction(
    private val guard: LocalProxyQosServer.Guard,
) : () -> Unit {
    override fun invoke() {
        val stream = guard.process!!.errorStream
        guard.drain(
            stream,
            DrainAction
        )
    }
}
