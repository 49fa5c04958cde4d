package com.app.feature.ad.mediator.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Starts one loading task per parallel slot and waits until every task has finished.
 */
class LoadAdCoroutine(
    private val loader: AdLoaderParallel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val total = loader.adPlacement.parallelCount
        // Set before any task starts, so the counter already covers every slot when the first one
        // finishes.
        loader.requestCounter.set(total)

        val deferreds = (0 until total).map { index ->
            scope.async {
                loader.loadTask(index, "task${index + 1}")
            }
        }
        deferreds.forEach { it.await() }
    }
}
