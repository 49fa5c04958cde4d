/*
 * Callback tied to one request's position in a list: whatever Boolean it receives, it asks
 * PlacementLoader to prepare the entry at the next index, then drops this request's entry from
 * loadCallbacks.
 */
package ikil.ikiq.ikih.ikih.ikii.ikig.ikij

import app.sdk.feature.ad.interstitial.core.bean.PlacementRequest
import kotlin.jvm.internal.Lambda
import com.app.feature.ad.remote.config.manager.AdPlacementManager as PlacementLoader

/**
 * PlacementLoader 加载回调
 */
internal class PrepareRecursionTask(
        private val request: PlacementRequest,
        val list: List<PlacementRequest>,
        val index: Int
): Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        PlacementLoader.prepareRecursion(list, index + 1)
        PlacementLoader.loadCallbacks.remove(request.placementId)
    }
}
