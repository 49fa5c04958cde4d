/*
 * Parses a JSON server catalog with the shared Gson instance into AllServers2 and stores it in the
 * caller's AtomicReference. The anonymous TypeToken subclass supplies the target type. The input
 * is trimmed first, and a null input stores null.
 */
package sdkcore.internal.repository

import com.google.gson.reflect.TypeToken
import com.miderex.sdk.connection.model.AllServers2
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

class ParseServersCoroutine(
    val result: AtomicReference<AllServers2?>,
    private val json: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val gson = AppContext.gson()
        // 解析
        val type = object : TypeToken<AllServers2>() {}.type
        result.set(gson.fromJson(json?.trim(), type))
    }
}
