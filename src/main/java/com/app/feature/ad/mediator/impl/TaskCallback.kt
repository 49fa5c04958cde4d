package com.app.feature.ad.mediator.impl

import app.core.feature.business.monetize.ad.format.AdInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Stores the loaded ad for its slot and resumes the waiting task with whether an ad arrived.
 */
class TaskCallback(
    private val continuation: CancellableContinuation<Boolean>,
    private val loader: AdLoaderParallel,
    tag: String,
    private val index: Int
) : (AdInfo?) -> Unit {

    override fun invoke(ad: AdInfo?) {
        loader.loadingIndexes.delete(index)
        if (ad != null) {
            loader.readyAds.put(index, ad)
        }
        try {
            // Resuming an already resumed continuation throws; catching it keeps a repeated
            // callback from propagating once the slot state above is updated.
            continuation.resume(ad != null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
