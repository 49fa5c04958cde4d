/*
 * Decides whether an interstitial ad may be shown by combining a daily master limit across all
 * placements with per-placement limits, both read from remote config sections and from counters
 * persisted in AdPrefs. Callers ask canShow (count caps only) or canShowWithTouch (caps plus
 * cooldowns) before showing, then call recodeAdShow after a show and addClickCount or
 * addTouchCount on user actions, so later checks see the updated counters. Each daily counter is
 * paired with a timestamp key and reads as zero once that timestamp falls on another day, so
 * nothing resets counters explicitly. updateConfig caches the master caps and the new-user flag on
 * the first call in a process and then at most once per calendar day.
 */
package ikil.ikiq.ikih.ikih.ikii.ikig

import app.sdk.feature.ad.interstitial.core.bean.DefaultValue as FrequencyLimit
import app.sdk.feature.ad.interstitial.core.util.AdPrefs
import app.sdk.feature.ad.interstitial.core.util.DateUtils
import app.sdk.feature.ad.interstitial.core.util.Logger
import app.sdk.feature.ad.adapter.internal.stats.InterstitialStatic
import app.sdk.remote.config.RemoteConfigManager
import app.sdk.remote.config.api.ConfigSection

/**
 * 广告轮控管理类
 */
object AdControl {
    /**
     * Cached daily master show cap for the current new/old user group; 0 until updateConfig runs.
     */
    private var totalMax = 0
    /**
     * Master cooldown in seconds; it is multiplied by 1000 before being compared with millisecond
     * gaps.
     */
    private var totalCd = 0
    /**
     * Kept only in memory, so every new process reloads the master config on its first check.
     */
    private var lastUpdateTime = 0L
    /**
     * Selects the "_new" or "_old" key variants in both the master and the per-placement config.
     */
    private var isNewUser = true
    /**
     * Fallback values used whenever a remote key is absent.
     */
    private var configDefaults = FrequencyLimit.Builder().build()

    /**
     * 此广告是否可以展示
     */
    fun canShow(placementId: String, pageTag: String?): Boolean {
        updateConfig()
        // The && short-circuits, so a master block skips the sub check and only the master reason
        // is reported; cooldowns are not applied here.
        return checkMasterLimit(placementId, pageTag, false) && checkSubLimit(placementId, pageTag, false)
    }

    private fun checkMasterLimit(placementId: String, pageTag: String?, checkCd: Boolean): Boolean {
        val showCount = getTotalShowCount()
        val configMax = changeMaxValue("app_interstitial", totalMax)

        // A placement whose config has skip_master_max = 1 is exempt from the total cap.
        val masterMaxEnabled = isMasterMaxEnabled(placementId)
        // Example: totalMax 10, no CTR multiplier, 10 shows of any placement today, so this
        // placement is blocked.
        if (masterMaxEnabled && showCount >= configMax) {
            if (!pageTag.isNullOrEmpty()) {
                InterstitialStatic.INSTANCE.report(pageTag, "block", placementId, "master_max", null, null)
            }
            Logger.log("master_max block -> config:$configMax, current: $showCount")
            return false
        }

        if (checkCd && isMasterCdEnabled(placementId)) {
            // config_cd holds the time of the last show of any placement, written by recodeAdShow.
            val configCd = AdPrefs.INSTANCE.getLong("config_cd", 0L)
            // Example: totalCd 30 and the last show 20 s ago gives 20000 < 30000, so the show is
            // blocked.
            if (System.currentTimeMillis() - configCd < totalCd * 1000) {
                if (!pageTag.isNullOrEmpty()) {
                    InterstitialStatic.INSTANCE.report(pageTag, "block", placementId, "master_cd", null, null)
                }
                Logger.log("master_cd block -> configCd:$totalCd, lastShow:${DateUtils.INSTANCE.formatDateTime(configCd)}")
                return false
            }
        }

        return true
    }

    private fun isMasterMaxEnabled(placementId: String) = getConfig("app_ad_control", placementId).getInt("skip_master_max") != 1

    /**
     * Raises a cap when today's CTR is low. Example: max_multi 2, low_ctr_value 0.05, 40 shows and
     * 1 click give ctr 0.025, so a cap of 10 becomes 20.
     */
    private fun changeMaxValue(placementId: String, configMax: Int): Int {
        val ctrConfig = getConfig("ad_ctr_control", "ad_ctr_to_show_more")
        val maxMulti = ctrConfig.getInt("max_multi", 1)
        // A multiplier of 1 or less leaves the cap untouched.
        if (maxMulti <= 1) return configMax

        val lowCtrValue = ctrConfig.getDouble("low_ctr_value", 0.0)
        val showCount = getTotalShowCount()
        val clickCount = getTodayClickCount()
        // CTR always uses total shows across placements, even for a sub cap. With 0 shows the
        // Double division yields NaN or Infinity, neither of which passes the <= test, so the cap
        // stays unchanged.
        val ctr = clickCount * 1.0 / showCount
        if (placementId != "app_interstitial") {
            Logger.log(
                "changeMaxValue -> id:$placementId, showCount: $showCount, clickCount: $clickCount," +
                        " ctr: $ctr, lowCtrValue: $lowCtrValue, maxMulti: $maxMulti"
            )
        }
        return if (ctr <= lowCtrValue) {
            (configMax * maxMulti)
                .also { Logger.log("changeMaxValue -> id:$placementId, origin:$configMax, result:$it") }
        } else configMax
    }

    /**
     * The count only applies while its last-show time is today; recodeAdShow writes both keys
     * together.
     */
    private fun getTotalShowCount(): Int {
        val count = AdPrefs.INSTANCE.getInt("total_count", 0)
        val cacheTime = AdPrefs.INSTANCE.getLong("config_cd", 0L)
        // 判断缓存当前时间是否同一天，如果不是直接返回0
        return if (DateUtils.INSTANCE.isSameDay(cacheTime, System.currentTimeMillis())) {
            count
        } else {
            0
        }
    }

    /**
     * Same same-day rule, keyed on the time of the last click.
     */
    private fun getTodayClickCount(): Int {
        val count = AdPrefs.INSTANCE.getInt("today_click_count", 0)
        val cacheTime = AdPrefs.INSTANCE.getLong("final_click_time", 0L)
        return if (DateUtils.INSTANCE.isSameDay(cacheTime, System.currentTimeMillis())) {
            count
        } else {
            0
        }
    }

    private fun isMasterCdEnabled(placementId: String) = getConfig("app_ad_control", placementId).getInt("skip_master_cd") != 1

    /**
     * addTouch counts the current touch for this check only, without storing it.
     */
    private fun checkSubLimit(placementId: String, pageTag: String?, checkCd: Boolean, addTouch: Boolean = false): Boolean {
        val config = getConfig("app_ad_control", placementId)
        val adCount = getSubShowCount(placementId)
        // The per-placement cap is scaled by changeMaxValue with this placement id, using the same
        // total-based CTR.
        val configMax = changeMaxValue(placementId, config.getInt(if (isNewUser) "max_new" else "max_old", configDefaults.subMax))
        if (adCount >= configMax) {
            if (!pageTag.isNullOrEmpty()) {
                InterstitialStatic.INSTANCE.report(pageTag, "block", placementId, "sub_max", null, null)
            }
            Logger.log("sub_max block -> config:$configMax, current: $adCount")
            return false
        }

        if (checkCd) {
            // Last show time of this placement; it also dates the placement's daily count.
            val lastShowTime = AdPrefs.INSTANCE.getLong("${placementId}_cd", 0L)
            val touchCount = AdPrefs.INSTANCE.getInt("${placementId}_touch", 0) + if (addTouch) 1 else 0
            val configCd = config.getInt(if (isNewUser) "cd_new" else "cd_old", configDefaults.subCD)
            val configFre = config.getInt(if (isNewUser) "fre_new" else "fre_old", configDefaults.subFre)
            // Blocks only while the cooldown runs and touches stay below fre. Example: cd 60 s,
            // fre 3, shown 30 s ago, 2 stored touches plus addTouch gives 3, and 3 < 3 is false,
            // so the show is allowed.
            if (System.currentTimeMillis() - lastShowTime < configCd * 1000 && touchCount < configFre) {
                if (!pageTag.isNullOrEmpty()) {
                    InterstitialStatic.INSTANCE.report(pageTag, "block", placementId, "sub_cd", null, null)
                }
                Logger.log("sub_cd block -> configCd:$configCd, lastShow:${DateUtils.INSTANCE.formatDateTime(lastShowTime)}, configFre:$configFre, touchCount:$touchCount")
                return false
            }
        }
        return true
    }

    private fun getSubShowCount(placementId: String): Int {
        val count = AdPrefs.INSTANCE.getInt("${placementId}_count", 0)
        val cacheTime = AdPrefs.INSTANCE.getLong("${placementId}_cd", 0L)
        return if (DateUtils.INSTANCE.isSameDay(cacheTime, System.currentTimeMillis())) {
            count
        } else {
            0
        }
    }

    /**
     * 每天更新一次总广告配置
     */
    private fun updateConfig() {
        if (DateUtils.INSTANCE.isSameDay(lastUpdateTime, System.currentTimeMillis())) {
            return
        }
        // The user counts as new while daysBetween the stored first time and now is below
        // is_new_duration.day (default 1).
        lastUpdateTime = System.currentTimeMillis()
        // 是否是新用户
        isNewUser = DateUtils.INSTANCE.daysBetween(AdPrefs.INSTANCE.getLong("CONFIG_FIRST_TIME", 0L), System.currentTimeMillis()) <
                getConfig("app_ad_control", "is_new_duration").getInt("day", 1)
        // Master caps come from the app_interstitial section, using the same key names as
        // per-placement sections.
        val config = getConfig("app_ad_control", "app_interstitial")
        totalMax = config.getInt(if (isNewUser) "max_new" else "max_old", configDefaults.totalMax)
        totalCd = config.getInt(if (isNewUser) "cd_new" else "cd_old", configDefaults.totalCD)
        Logger.log("updateConfig -> isNewUser:$isNewUser, totalMax:$totalMax, totalCD:$totalCd")
    }

    /**
     * 获取广告填充顺序
     */
    fun getFillOrder(): List<String> {
        val fillOrder = getConfig("ad_placement_control", "ad_default_fillorder").getString("order", "")
        return if (fillOrder.isNotEmpty()) {
            // Entries are split on commas and trimmed; an empty order yields an empty list.
            fillOrder.split(",").map { it.trim() }
        } else emptyList()
    }

    /**
     * 获取默认广告位
     */
    fun getDefaultPlacement(): String {
        // Returns an empty string when no default placement is configured.
        return getConfig("ad_placement_control", "ad_default_placement").getString("placement", "")
    }

    /**
     * 总广告展示+1
     */
    fun recodeAdShow(placementId: String) {
        // 总数量更新
        val totalCount = getTotalShowCount() + 1
        // On a new day getTotalShowCount reads 0, so the stored total restarts at 1.
        AdPrefs.INSTANCE.putInt("total_count", totalCount)
        // 子id展示更新
        val subCount = getSubShowCount(placementId) + 1
        AdPrefs.INSTANCE.putInt("${placementId}_count", subCount)
        // 子id触摸数量重置
        AdPrefs.INSTANCE.putInt("${placementId}_touch", 0)
        // 子id时间更新
        val currentTime = System.currentTimeMillis()
        // Starts this placement's cooldown and marks its count as today's.
        AdPrefs.INSTANCE.putLong("${placementId}_cd", currentTime)
        // 总广告时间更新
        AdPrefs.INSTANCE.putLong("config_cd", currentTime)
        Logger.log("recodeAdShow -> $placementId  totalCount:$totalCount, subCount:$subCount")
    }

    /**
     * 是否CTR已经到达配置值
     */
    fun isCtrReached(): Boolean {
        val ctrConfig = getConfig("ad_ctr_control", "ad_ctr_control_value")
        val configClick = ctrConfig.getInt("clicks", 0)
        // A clicks threshold of 0 disables the check.
        if (configClick == 0) return false
        val configCtr = ctrConfig.getDouble("ctr", 0.0)
        val showCount = getTotalShowCount()
        val clickCount = getTodayClickCount()
        // Example: 6 clicks over 50 shows gives 0.12; with clicks 5 and ctr 0.1 configured, the
        // check returns true.
        val ctr = clickCount * 1f / showCount
        if (clickCount >= configClick && ctr >= configCtr) {
            Logger.log("showCount: $showCount, clickCount: $clickCount, ctr: $ctr, configClick: $configClick, configCtr: $configCtr")
            return true
        }
        return false
    }

    /**
     * 是否此广告位设置为默认
     */
    fun isDefaultPlacement(placementId: String): Boolean {
        val single = getConfig("app_ad_control", placementId)
        // A missing is_default key means the placement is not a default.
        return single.getBoolean("is_default", false)
    }

    /**
     * 增加点击次数
     */
    fun addClickCount() {
        // Reads 0 on a new day, so the stored count restarts at 1.
        val clicks = getTodayClickCount() + 1
        val lastClickTime = AdPrefs.INSTANCE.getLong("final_click_time", 0L)
        Logger.log("addClickCount -> click count: $clicks, lastTime: ${DateUtils.INSTANCE.formatDateTime(lastClickTime)}")
        AdPrefs.INSTANCE.putInt("today_click_count", clicks)
        // Refreshing the click time keeps the new count tied to today.
        AdPrefs.INSTANCE.putLong("final_click_time", System.currentTimeMillis())
    }

    /**
     * 子广告位触摸次数+1
     */
    fun addTouchCount(placementId: String) {
        // Touches carry no date; only recodeAdShow resets them to 0.
        val touchCount = AdPrefs.INSTANCE.getInt("${placementId}_touch", 0) + 1
        AdPrefs.INSTANCE.putInt("${placementId}_touch", touchCount)
    }

    /**
     * 检查展示限制（含CD），addTouch为true时把本次触摸计入次数
     */
    fun canShowWithTouch(placementId: String, pageTag: String? = null, addTouch: Boolean = false): Boolean {
        updateConfig()
        // Unlike canShow, both cooldowns are enforced. addTouch does not persist the touch;
        // addTouchCount must store it.
        return checkMasterLimit(placementId, pageTag, true) && checkSubLimit(placementId, pageTag, true, addTouch)
    }

    /**
     * Compares only the (CTR-scaled) total cap, ignoring skip_master_max and reporting nothing.
     */
    fun isMoreThanMaxCount(): Boolean {
        updateConfig()
        val showCount = getTotalShowCount()
        val configMax = changeMaxValue("app_interstitial", totalMax)
        Logger.log("isMoreThanMaxCount -> configMax: $configMax, showCount: $showCount")
        if (showCount >= configMax) {
            return true
        }
        return false
    }

    /**
     * Each call fetches the section anew, so remote changes apply at once except for the values
     * updateConfig caches.
     */
    private fun getConfig(key: String, param: String): ConfigReader {
        val config = RemoteConfigManager.INSTANCE.getFunction(key, param)
        return ConfigReader(config)
    }

    /**
     * Wraps a ConfigSection so every getter has a default value.
     */
    class ConfigReader(private val params: ConfigSection) {

        fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
            return params.getBoolean(key, defaultValue)
        }

        fun getDouble(key: String, defaultValue: Double = 0.0): Double {
            return params.getDouble(key, defaultValue)
        }

        fun getInt(key: String, defaultValue: Int = 0): Int {
            return params.getInt(key, defaultValue)
        }

        fun getString(key: String, defaultValue: String = ""): String {
            // A null string from the section is replaced by the default.
            return params.getString(key, defaultValue) ?: defaultValue
        }
    }

}
