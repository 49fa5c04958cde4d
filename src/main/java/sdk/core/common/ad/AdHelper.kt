package sdk.core.common.ad

/** The interstitial loader as the connect-ad routines call it: app.core.logic.manager.AdHelper.prepareInterstitialAd. */
object AdHelper {

    val loader get() = this

    fun load(placementId: String, callback: (Boolean) -> Unit) =
        app.core.logic.manager.AdHelper.INSTANCE.prepareInterstitialAd(placementId, callback)
}
