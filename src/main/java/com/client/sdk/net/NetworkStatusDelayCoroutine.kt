/*
 * After a 3-second wait, copies the repository's current networkStatus into networkStatusState,
 * skipping null, then clears statusJob.
 */
package com.client.sdk.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation
import app.network.NetworkRepository

class NetworkStatusDelayCoroutine(
    private val statusListener: NetworkRepository.ObserverSetup.ConnectionStateObserver,
) : suspend (CoroutineScope) -> Unit {
    /** The form the Java callers use (a coroutine body with its continuation). */
    constructor(statusListener: NetworkRepository.ObserverSetup.ConnectionStateObserver, continuation: Continuation<*>?) : this(statusListener)

    override suspend fun invoke(scope: CoroutineScope) {
        // If the job is cancelled during the delay, the cancellation exception skips the rest, so
        // statusJob is not cleared.
        delay(3000)
        val repository = statusListener.parent.repository
        val newNetworkStatus = repository.networkStatus
        if (newNetworkStatus != null) {
            repository.networkStatusState.value = newNetworkStatus
        }
        statusListener.parent.repository.statusJob = null
    }
}
