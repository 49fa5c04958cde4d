/*
 * Parses trimmed JSON into a Proxy with the shared Gson instance; a null input yields null.
 */
package client.vpn.sdk.exposed

import com.miderex.core.model.Proxy
import sdkcore.internal.repository.AppContext

internal suspend fun pingProxyCoroutine(json: String?): Proxy? {
    return AppContext.gson.fromJson(json?.trim(), Proxy::class.java)
}
