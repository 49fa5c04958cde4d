/*
 * Reads connection settings through the int and string config delegates, each with a built-in
 * default, and turns two JSON strings into typed objects. loadConnectCountry parses
 * connect_country_list into a ConnectCountry. selectCountry calls it and rolls a number from 1 to
 * 100 against "code:percent" entries to keep one upper-cased country. loadSpeedUpOffer parses
 * speedup_offer_config the same way. Bad JSON in either string yields an empty object, so the optX
 * defaults apply.
 */
package com.app.logic.main.utils

import app.core.base.common.utils.FunctionKey
import org.json.JSONObject
import java.util.Locale

object ConnectConfig : FunctionKey("fun_connection") {
    data class SpeedUpOffer(val switch: Int, val serverType: String, var frequency: Int)
    data class ConnectCountry(val switch: Int, var countryList: List<String>)

    val connectTimeout by intConfig("connect_server_timeout", 20)
    val connectedDelayTime by intConfig("connected_delay_time", 0)
    val loadConnectAdTimeout: Int by intConfig("load_after_ad_timeout", 50)
    val firstLoadConnectAdTimeout: Int by intConfig("first_load_after_ad_timeout", 50)
    val connectCountryList : String by stringConfig(
        "connect_country_list",
        """{
                    "switch":"1",
                    "countryList":[
                    "us:100",
                    "sg:0"
                    ]
                }""".trimIndent()
    )
    val speedUpOffer : String by stringConfig(
        "speedup_offer_config",
        """{
                    "switch":"1",
                    "serverType":"normal",
                    "frequency":"0"
                }""".trimIndent()
    )

    fun selectCountry(): ConnectCountry {
        /**
         * select runs from 1 to 100 inclusive, and set is the running lower bound of the current
         * entry's slice.
         */
        val select = (1..100).random()
        var set = 0
        val connectCountry = loadConnectCountry()
        /**
         * Entries without a colon are dropped before slicing, so they never count as the last
         * entry.
         */
        val countries = connectCountry.countryList.filter { it.contains(":") }
        countries.forEachIndexed { index, item ->
            val countryString = item.split(":")

            var per = 0
            try {
                // A share that is missing or not a number stays 0.
                per = countryString[1].toInt()
            } catch (_: java.lang.Exception) {
            }
            // The last entry takes whatever share is left, so shares need not total 100; for
            // example "us:30","sg:10" gives sg a share of 70.
            if (index == countries.size - 1) {
                per = 100 - set
            }

            if (per > 100) {
                per = 100
            }

            // Entries with a zero or negative share are skipped and do not advance set. With the
            // defaults, us covers 1..100, so every roll picks "US". sg, as the last entry, gets
            // 100-100=0 and is never chosen.
            if (per > 0) {
                if (set <= select && set + per >= select) {
                    connectCountry.countryList = listOf(countryString[0].uppercase(Locale.getDefault()))
                    return connectCountry
                }
                set += per
            }
        }

        // 处理异常情况
        connectCountry.countryList = listOf("US")
        /**
         * This is reached when no entry has a colon or no slice covers select, and the single-item
         * list is then "US".
         */
        return connectCountry
    }

    fun loadSpeedUpOffer(): SpeedUpOffer {
        val speedUpOfferJson = try {
            JSONObject(speedUpOffer)
        } catch (e: Exception) {
            JSONObject()
        }
        // optInt also reads the quoted numbers in the default JSON, so "1" becomes 1.
        val switch = speedUpOfferJson.optInt("switch", 1)
        val serverType = speedUpOfferJson.optString("serverType", "normal")
        val frequency = speedUpOfferJson.optInt("frequency", 0)

        return SpeedUpOffer(switch, serverType, frequency)
    }


    fun loadConnectCountry():ConnectCountry{
        val connectCountryJson = try {
            JSONObject(connectCountryList)
        } catch (e: Exception) {
            JSONObject()
        }
        val countryList = mutableListOf<String>()
        // A missing countryList leaves the list empty, which makes selectCountry fall back to US.
        val countryListJson = connectCountryJson.optJSONArray("countryList")
        countryListJson?.let {
            for (i in 0 until it.length()) {
                val country = it.optString(i)
                countryList.add(country)
            }
        }
        // A missing switch reads as 0 here, unlike the "1" in the built-in string.
        val connectCountryObj = ConnectCountry(
            connectCountryJson.optInt("switch", 0),
            countryList
        )
        return connectCountryObj
    }
}
