/*
 * Parses an optional JSON string into AllServers2 with the shared Gson instance, as a suspending
 * function object that ignores its CoroutineScope argument.
 */
package vpn.sdk.connection.util

import com.google.gson.reflect.TypeToken
import com.miderex.sdk.connection.model.AllServers2
import sdkcore.internal.repository.AppContext
import kotlinx.coroutines.CoroutineScope

/**
 * Parse the json string into AllServers2
 */
class AllServersParser(
    private val json: String?
) : suspend (CoroutineScope) -> AllServers2? {
    override suspend fun invoke(scope: CoroutineScope): AllServers2? {
        val type = object : TypeToken<AllServers2>() {}.type
        // Input is trimmed first; Gson returns null for null input.
        return AppContext.gson.fromJson<AllServers2>(
            json?.trim(), type
        )
    }
}
