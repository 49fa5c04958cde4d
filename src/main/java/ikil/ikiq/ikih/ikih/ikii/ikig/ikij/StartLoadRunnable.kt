/*
 * Listens to one placement's ad load and reports each outcome to PlacementLoader. Both success and
 * error clear the limit's vip flag, report the prepare result with limit.time and notify the load
 * result. Success also clears the fail status, while error sets "prepare_nofill". Loaded and
 * removed ads take the placement's pending entry out of loadCallbacks. Clicks are forwarded as
 * well.
 */
package ikil.ikiq.ikih.ikih.ikii.ikig.ikij

import app.core.ad.mediation.sdk.api.AdLoader
import app.core.feature.business.monetize.ad.format.AdInfo
import app.sdk.feature.ad.interstitial.core.bean.AdLoadRecord as AdShowLimit
import app.sdk.feature.ad.interstitial.core.util.Logger
import app.sdk.feature.ad.interstitial.core.config.InterstitialConfig
import app.sdk.feature.ad.adapter.internal.stats.InterstitialStatic
import com.app.feature.ad.remote.config.manager.AdPlacementManager as PlacementLoader

/**
 * 广告加载回调
 */
internal class StartLoadRunnable(
    private val placementId: String,
    private val limit: AdShowLimit
) : AdLoader.LoadListener {
    override fun onAdRemoved(placement: AdInfo?, isResume: Boolean) {
        PlacementLoader.loadCallbacks.remove(placementId)
    }

    override fun onAdLoaded(ad: AdInfo?) {
        InterstitialConfig.track()

        // Removing the entry before invoking it means each stored callback fires at most once.
        // onAdRemoved drops it without calling it.
        val loadCallback =
            PlacementLoader.loadCallbacks.remove(placementId)

        loadCallback?.invoke(true)
    }

    override fun onLoadSuccess() {
        Logger.log("prepare ---- onLoadSuccess: $placementId")
        InterstitialStatic.INSTANCE.reportPrepare("suc", placementId, null, limit.time)
        limit.vip = false
        PlacementLoader.clearFailStatus(placementId)

        PlacementLoader.notifyLoadResult(
            placementId,
            result = true
        )
    }

    override fun onAdClicked(adInfo: AdInfo?) {
        PlacementLoader.notifyAdClicked(placementId)
    }

    override fun onLoadError(errorCode: Int, errorMsg: String?) {
        Logger.log("prepare ---- onLoadError: $placementId errorCode:$errorCode, errorMsg:$errorMsg")
        limit.vip = false
        PlacementLoader.setFailStatus(placementId, "prepare_nofill")
        InterstitialStatic.INSTANCE.reportPrepare(
            "fail", placementId,
            "load_fail", limit.time
        )

        PlacementLoader.notifyLoadResult(
            placementId,
            result = false
        )
    }

}
