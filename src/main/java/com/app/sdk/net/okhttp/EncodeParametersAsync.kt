/*
 * Builds a compact token from the interceptor's params map, re-encoding only when paramsChanged
 * was set and otherwise returning the cached token.
 */
package com.app.sdk.net.okhttp

import android.util.Base64
import app.net.params.ParamsInterceptor
import sdkcore.internal.repository.AppContext
import com.google.gson.reflect.TypeToken
import kotlin.experimental.xor

internal fun ParamsInterceptor.encodeParametersAsync(): String? {
    // compareAndSet clears the flag atomically, so each setting of it triggers at most one
    // re-encode.
    if (paramsChanged.compareAndSet(true, false)) {
        LogUtils.d { params.toString() }

        val type = object : TypeToken<HashMap<String, Any>>() {}.type
        val json = AppContext.gson.toJson(params, type)
        val xor = 0x4c.toByte()
        // Each JSON byte is XORed with the 0x4c key, then Base64-encoded URL-safe without
        // wrapping, with '=' padding stripped.
        token = Base64.encode(
            json.toByteArray()
                .map { (it xor xor) }
                .toByteArray(),
            Base64.NO_WRAP or Base64.URL_SAFE
        ).toString(charset("utf-8")).replace("=", "").also { LogUtils.d { it } }
    } else {
        LogUtils.d { "using old common parameters" }
    }
    return token
}
