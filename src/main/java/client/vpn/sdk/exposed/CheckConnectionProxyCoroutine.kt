/*
 * Parses trimmed JSON text into a Proxy with the shared Gson instance, giving null when the input
 * is null.
 */
package client.vpn.sdk.exposed

import com.miderex.core.model.Proxy
import kotlinx.coroutines.CoroutineScope
import sdkcore.internal.repository.AppContext

class CheckConnectionProxyCoroutine(
    private val json: String?
) : suspend (CoroutineScope) -> Proxy? {

    override suspend fun invoke(scope: CoroutineScope): Proxy? {
        return AppContext.gson.fromJson(json?.trim(), Proxy::class.java)
    }
}
