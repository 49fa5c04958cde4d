/*
 * Wraps one Gson JsonElement as a ConfigReader with lenient typed getters. The numeric and boolean
 * getters accept either a native JSON primitive or a string holding the value. For anything else
 * they fall back to 0, 0.0 or false, and they log only when string parsing fails. getObject
 * deserializes with RemoteConfigManager.gson and keeps a non-null result in cachedObject.
 */
package app.sdk.remote.config

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import lib.core.base.common.support.util.PLog
import sdk.base.module.config.setting.ConfigReader

/**
 * Json 配置值
 */
class JsonConfigValue(
    // ConfigValue 对应的 Json 对象
    val jsonElement: JsonElement
): ConfigReader {

    // 存储 getObject 方法对应的缓存
    var cachedObject: Any? = null

    /**
     * For example, 5 gives 5 and "7" gives 7. "7.5" fails toInt, logs and returns 0. An array,
     * object or boolean returns 0 without logging.
     */
    override fun getInt(): Int {
        if (jsonElement.isJsonPrimitive) {
            val primitive = jsonElement as JsonPrimitive
            if (primitive.isNumber) {
                return primitive.asInt
            } else if (primitive.isString) {
                try {
                    return primitive.asString.toInt()
                } catch (e: NumberFormatException) {
                    PLog.error("config", "configValue is $jsonElement and asInt error", e)
                }
            }
        }
        return 0
    }

    override fun getLong(): Long {
        if (jsonElement.isJsonPrimitive) {
            val primitive = jsonElement as JsonPrimitive
            if (primitive.isNumber) {
                return primitive.asLong
            } else if (primitive.isString) {
                try {
                    return primitive.asString.toLong()
                } catch (e: NumberFormatException) {
                    PLog.error("config", "configValue is $jsonElement and asLong error", e)
                }
            }
        }
        return 0
    }

    /**
     * A string such as "1e3" parses to 1000.0; a non-numeric string logs and returns 0.0.
     */
    override fun getDouble(): Double {
        if (jsonElement.isJsonPrimitive) {
            val primitive = jsonElement as JsonPrimitive
            if (primitive.isNumber) {
                return primitive.asDouble
            } else if (primitive.isString) {
                try {
                    return primitive.asString.toDouble()
                } catch (e: NumberFormatException) {
                    PLog.error("config", "configValue is $jsonElement and asDouble error", e)
                }
            }
        }
        return 0.0
    }

    /**
     * A JSON string returns its content without quotes. Any other element, including numbers,
     * booleans, objects and JSON null, returns its JSON text, so the number 3 yields "3" and an
     * object yields its braces-and-quotes form.
     */
    override fun getString(): String {
        if (jsonElement.isJsonPrimitive) {
            val primitive = jsonElement as JsonPrimitive
            if (primitive.isString) {
                return primitive.asString
            }
        }
        return jsonElement.toString()
    }

    /**
     * Kotlin's toBoolean gives true only for "true" in any letter case and false for every other
     * string, so an ordinary string like "yes" returns false without reaching the catch.
     */
    override fun getBoolean(): Boolean {
        if (jsonElement.isJsonPrimitive) {
            val primitive = jsonElement as JsonPrimitive
            if (primitive.isBoolean) {
                return primitive.asBoolean
            } else if (primitive.isString) {
                try {
                    return primitive.asString.toBoolean()
                } catch (e: Exception) {
                    PLog.error("config", "configValue is $jsonElement and asBoolean error", e)
                }
            }
        }
        return false
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getObject(classOfT: Class<T>): T {
        cachedObject?.let { return it as T }
        var obj: T? = null
        try {
            obj = RemoteConfigManager.gson.fromJson(jsonElement, classOfT)
            cachedObject = obj
        } catch (e: Exception) {
            PLog.error("config", "configValue is $jsonElement and asObject($classOfT) error", e)
        }
        return obj as T
    }

}
