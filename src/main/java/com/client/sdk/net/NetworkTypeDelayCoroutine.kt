package com.client.sdk.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation
import app.network.NetworkRepository

class NetworkTypeDelayCoroutine(
    private val typeListener: NetworkRepository.ObserverSetup.NetworkTypeObserver
) : suspend (CoroutineScope) -> Unit {
    /** The form the Java callers use (a coroutine body with its continuation). */
    constructor(typeListener: NetworkRepository.ObserverSetup.NetworkTypeObserver, continuation: Continuation<*>?) : this(typeListener)

    /**
     * Waits 3000 ms, then publishes the latest network type if one is known.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3000)
        val repository = typeListener.parent.repository
        val newNetworkType = repository.networkType
        if (newNetworkType != null) {
            repository.networkTypeState.value = newNetworkType
            // Log message is built but never emitted
            val networkTypeMessage = { "network type=${repository.networkType}" }
        }
        // Cleared whether or not a type was published, so the next change can schedule a fresh
        // check.
        typeListener.parent.repository.typeJob = null
    }
}
