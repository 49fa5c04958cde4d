package ikil.ikiq.ikih.ikih.ikii.ikig.ikij

import app.core.ad.mediation.sdk.api.AdLoader
import app.core.feature.business.monetize.ad.format.AdInfo
import app.sdk.feature.ad.interstitial.core.bean.AdShowLimit
import app.sdk.feature.ad.interstitial.core.util.Logger
import app.sdk.feature.ad.interstitial.core.config.InterstitialConfig
import app.sdk.feature.ad.interstitial.core.report.AdReporter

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

        val loadCallback =
            PlacementLoader.loadCallbacks.remove(placementId)

        loadCallback?.invoke()
    }

    override fun onLoadSuccess() {
        Logger.debug("prepare ---- onLoadSuccess: $placementId")
        AdReporter.report("suc", placementId, time = limit.time)
        limit.isLoading = false
        PlacementLoader.clearFailStatus(placementId)

        PlacementLoader.prepareAd(
            placementId,
            isLoadSuccess = true
        )
    }

    override fun onLoadError(errorCode: Int, errorMsg: String?) {
        Logger.debug("prepare ---- onLoadError: $placementId errorCode:$errorCode, errorMsg:$errorMsg")
        limit.isLoading = false
        PlacementLoader.setFailStatus(placementId, "prepare_nofill")
        AdReporter.report(
            "fail", placementId,
            "load_fail", limit.time
        )

        PlacementLoader.prepareAd(
            placementId,
            isLoadSuccess = false
        )
    }

}
