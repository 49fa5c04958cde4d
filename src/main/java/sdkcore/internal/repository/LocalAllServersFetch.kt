/*
 * Parses the decoded JSON text into AllServers2 with the shared Gson and stores it in the caller's
 * AtomicReference. Malformed JSON throws, leaving the reference unchanged.
 */
package sdkcore.internal.repository

import com.miderex.sdk.connection.model.AllServers2
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

class LocalAllServersFetch(
    private val allServers: AtomicReference<AllServers2?>,
    private val decode: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val type = LocalAllServersFetchType().type
        allServers.set(AppContext.gson.fromJson(
            decode,
            type
        ) as AllServers2?)
    }
}
