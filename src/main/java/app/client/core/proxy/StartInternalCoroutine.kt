package app.client.core.proxy

internal suspend fun LocalProxyQosServer.Guard.startInternal() {
    serve()
}
