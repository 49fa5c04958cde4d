package app.sdk.feature.ad.interstitial.core.config

import app.sdk.feature.ad.interstitial.core.util.AdPrefs

/**
 * 插屏加载记录：最近一次插屏加载成功的时间（ad_interstitial_share）
 */
object InterstitialConfig {
    fun track() {
        AdPrefs.INSTANCE.putLong("last_load_time", System.currentTimeMillis())
    }
}
