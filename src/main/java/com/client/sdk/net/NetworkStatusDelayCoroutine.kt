package com.client.sdk.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import network.monitor.state.repository.NetworkRepository

class NetworkStatusDelayCoroutine(
    private val statusListener: NetworkRepository.Listener.StatusListener,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3000)
        val repository = statusListener.parent.repository
        val newNetworkStatus = repository.networkStatus
        if (newNetworkStatus != null) {
            repository.networkStatusState.value = newNetworkStatus
        }
        statusListener.parent.repository.statusJob = null
    }
}
