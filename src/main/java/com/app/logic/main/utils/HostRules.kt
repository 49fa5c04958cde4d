/*
 * Provides per-country server limits as a Config. getCountryConfig first reads a JSON string
 * stored under the country code and parses it with parseConfigJson. It falls back to the
 * countryLevels table when that string is empty or fails to parse. It also exposes server_sort and
 * the two recommend totals as int settings.
 */
package com.app.logic.main.utils

import app.core.base.common.utils.FunctionKey
import app.core.base.common.utils.LogDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object HostRules : FunctionKey("fun_server_list") {
    // 默认策略（常见服务器国家）
    private val countryLevels = mapOf(
        "us" to 260, "de" to 250, "gb" to 240, "uk" to 240,
        "nl" to 230, "sg" to 210, "jp" to 200, "es" to 190,
        "it" to 180, "fr" to 170, "ca" to 160, "in" to 150,
        "au" to 140, "za" to 130, "tr" to 120, "il" to 110
    )

    data class Config(
        val normalMax: Int,
        val premiumMax: Int,
        val recommendNormalMax: Int,
        val recommendPremiumMax: Int,
        val level: Int
    )
    val serverSort by intConfig("server_sort", 0)
    val recommendNormalTotal by intConfig("recommend_normal_total", 3)
    val recommendPremiumTotal by intConfig("recommend_premium_total", 3)

    fun isDefaultSort(): Boolean {
        return serverSort == 0
    }

    /**
     * Runs on the IO dispatcher. A parse error is logged and then the table is used, so a bad
     * entry does not throw to the caller.
     */
    suspend fun getCountryConfig(countryCode: String) = withContext(Dispatchers.IO) {
        val configJson = config().getString(countryCode, "") ?: ""
        if (configJson.isEmpty()) {
            lookupCountryConfig(countryCode)
        } else {
            try {
                parseConfigJson(configJson)
            } catch (t: Throwable) {
                LogDispatcher.instance.logError("server-config", "json error[$countryCode]", t, false)
                lookupCountryConfig(countryCode)
            }
        }
    }

    /**
     * Fields absent from the JSON take 4, 3, 1, 1 and 100. Text that is not a JSON object throws
     * here, and getCountryConfig catches it.
     */
    private fun parseConfigJson(json: String): Config {
        val jsonObj = JSONObject(json)
        val normalMax = jsonObj.optInt("normal_max", 4)
        val premiumMax = jsonObj.optInt("premium_max", 3)
        val recommendNormalMax = jsonObj.optInt("recommend_normal_max", 1)
        val recommendPremiumMax = jsonObj.optInt("recommend_premium_max", 1)
        val level = jsonObj.optInt("level", 100)
        return Config(normalMax, premiumMax, recommendNormalMax, recommendPremiumMax, level)
    }

    /**
     * Listed codes get the same limits as the parse defaults plus their table level, e.g. "de"
     * gives Config(4, 3, 1, 1, 250); any other code gets all zeros.
     */
    private fun lookupCountryConfig(countryCode: String): Config {
        val level = countryLevels[countryCode]
        return if (level != null) {
            Config(4, 3, 1, 1, level)
        } else {
            Config(0, 0, 0, 0, 0)
        }
    }
}
