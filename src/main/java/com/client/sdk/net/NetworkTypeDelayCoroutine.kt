package com.client.sdk.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import network.monitor.state.repository.NetworkRepository

class NetworkTypeDelayCoroutine(
    private val typeListener: NetworkRepository.Listener.TypeListener
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3000)
        val repository = typeListener.parent.repository
        val newNetworkType = repository.networkType
        if (newNetworkType != null) {
            repository.networkTypeState.value = newNetworkType
            // Log message is built but never emitted
            val networkTypeMessage = { "network type=${repository.networkType}" }
        }
        typeListener.parent.repository.typeJob = null
    }
}
