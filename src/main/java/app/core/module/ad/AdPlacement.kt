package app.core.module.ad

import com.app.feature.ad.remote.config.manager.AdPlacementManager

/** The pre-step of the connect-ad routines: get the default (fill) interstitial ready, which stands in for a connect placement that has none. */
object AdPlacement {

    @JvmStatic
    fun showAd() = AdPlacementManager.loadDefaultAd()

    @JvmStatic
    fun show() = showAd()
}
