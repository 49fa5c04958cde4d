package app.logic.feature.config.remote

import app.core.base.common.utils.FunctionKey
import org.json.JSONObject

/** Remote config of the server list: group order, size of the recommend group and per-country group limits. */
object ServerConfig : FunctionKey("fun_server_config") {
    class Level(val level: Int, val premiumMax: Int, val normalMax: Int, val recommendPremiumMax: Int, val recommendNormalMax: Int)

    private val defaultSort by booleanConfig("default_sort", true)
    private val recommendNormalTotal by intConfig("recommend_normal_total", 3)
    private val recommendPremiumTotal by intConfig("recommend_premium_total", 3)
    private val countryLevels by stringConfig("country_levels", "{}")

    fun isDefaultSort() = defaultSort

    fun getRecommendNormalTotal2() = recommendNormalTotal

    fun getRecommendPremiumTotal2() = recommendPremiumTotal

    // {"us": {"level": 2, "premium_max": 10, ...}}; countries not listed get level 0
    fun getLevel(countryCode: String): Level {
        val json = try { JSONObject(countryLevels).optJSONObject(countryCode) } catch (e: Exception) { null } ?: JSONObject()
        return Level(json.optInt("level", 0), json.optInt("premium_max", 10), json.optInt("normal_max", 10),
            json.optInt("recommend_premium_max", 1), json.optInt("recommend_normal_max", 1))
    }
}
