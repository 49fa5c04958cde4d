package base.library.feature.turntable.utils

import android.app.Activity
import app.core.logic.manager.AdHelper
import com.app.feature.turntable.util.TurntableUtils
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/** The lucky wheel's ads through the app's AdHelper: reward videos (spin_reward, gift_reward, limit_reward) and the
 *  interstitial wheel_int. */
object AdManager {
    private const val REWARD_PLACEMENT = "spin_reward"
    private const val INTERSTITIAL_PLACEMENT = "wheel_int"
    private const val REWARD_LOAD_TIMEOUT = 10_000L
    private var interstitialLoading = true
    private var rewardCallback: (() -> Unit)? = null

    fun loadRewardVideoIfNeed() {
        if (!isRewardVideoReady()) AdHelper.INSTANCE.prepareRewardAd(REWARD_PLACEMENT, null)
    }

    fun loadInterstitialIfNeed() {
        interstitialLoading = true
        if (!isInterstitialReady()) AdHelper.INSTANCE.prepareInterstitialAd(INTERSTITIAL_PLACEMENT, null)
    }

    fun stopLoadInterstitial() {
        interstitialLoading = false
    }

    fun isRewardVideoReady() = AdHelper.INSTANCE.isRewardAdReady(REWARD_PLACEMENT)

    fun isInterstitialReady() = AdHelper.INSTANCE.isAdReady(INTERSTITIAL_PLACEMENT)

    fun showInterstitial() = AdHelper.INSTANCE.showInterstitialAd(INTERSTITIAL_PLACEMENT)

    // a spin is a moment to have the interstitial ready for the reward dialog's close, and the native ad the reward
    // dialog shows (the host's native placement, TurntableAction.refresh → NativeAdManager.load)
    fun onSpinStart() {
        if (interstitialLoading) loadInterstitialIfNeed()
        TurntableUtils.getTurntableAction().refresh()
    }

    // shows the reward video of the placement, loading it first if needed (the caller's spinner runs meanwhile);
    // onReward runs once the video has been watched
    suspend fun showRewardVideo(activity: Activity, placement: String, onReward: () -> Unit) {
        rewardCallback = onReward
        if (!AdHelper.INSTANCE.isRewardAdReady(placement)) {
            val loaded = withTimeoutOrNull(REWARD_LOAD_TIMEOUT) {
                suspendCancellableCoroutine<Boolean> { cont ->
                    AdHelper.INSTANCE.prepareRewardAd(placement) { if (cont.isActive) cont.resume(it) }
                }
            }
            if (loaded != true) return
        }
        AdHelper.INSTANCE.showRewardAd(activity, placement) { rewardCallback?.invoke() }
    }

    fun release() {
        rewardCallback = null
    }
}
