package com.app.feature.ad.mediator.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits for the configured time, then reports the result for the task and clears the listener.
 */
class LoadTaskCoroutine(
    private val loader: AdLoaderParallel,
    private val prefix: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(loader.adPlacement.waitTime)
        loader.finishLoad(adId = prefix)
        // Cleared only after finishLoad returns, so the job stays set while the result is
        // reported.
        loader.job = null
    }
}
