package app.client.core.proxy

internal suspend fun PacketDispatcher.startInternal() {
    try {
        dispatch()
    } catch (e: Exception) {
        logDebug { e.message }
    }
}
