/*
 * Supplies the server list from the in-memory cache, from a locally stored encrypted copy, or by
 * racing network fetches against a timer. getAllServers returns AppContext.servers while the cache
 * is not marked expired. Otherwise it takes the first of a timer and two fetch requests to finish,
 * and stores a usable result back into AppContext.servers. A single shared instance comes from
 * getInstance.
 */
package sdkcore.internal.repository

import sdkcore.internal.repository.servers.api.ServersApi
import sdkcore.internal.repository.datasource.DeviceInfo
import vpn.sdk.connection.util.ConnectionUtil
import com.example.sdk.analysis.BuryingPoint
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.model.AllServers2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class LocationRepository private constructor() {
    private val serversApi: ServersApi by lazy {
        Injection.singleton(ServersApi::class.java)
    }
    @JvmName("serversApi")
    fun getServersApi() = serversApi
    var fetching = AtomicBoolean(false)
    /**
     * Upper bound, in milliseconds, on how long the timer request in getAllServers waits for the
     * fetch flags before completing with null.
     */
    var timeoutMillis = 20_000L // 20秒

    companion object {
        private var instance: LocationRepository? = null
        val TAG = LocationRepository::class.java.simpleName
        /**
         * Creates the instance on first call, checking twice so that callers racing inside the
         * lock still get one object.
         */
        fun getInstance(): LocationRepository {
            if (instance == null) {
                synchronized(LocationRepository::class.java) {
                    if (instance == null) {
                        instance = LocationRepository()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Falls back to decrypting the stored config only when the cache has no servers. Any failure
     * in decoding or parsing returns null instead of throwing.
     */
    suspend fun getLocalAllServers(): AllServers2? {
        try {
            var allServers: AllServers2? = AppContext.servers
            if (!AllServers2.hasServers(allServers)) {
                val key = DeviceInfo.instance.config
                // NonCancellable lets the decode and parse finish even if the calling coroutine is
                // cancelled partway.
                val json = withContext(NonCancellable) {
                    AppContext.SyncAESEncrypt.decodeAsync(DeviceInfo.instance.context, key, null).await()
                }
                withContext(NonCancellable) {
                    allServers = AppContext.gson().fromJson(json, AllServers2::class.java)
                }
            }
            return allServers
        } catch (e: Exception) {
            return null
        }
    }

    suspend fun getAllServers(): AllServers2? {
        var error: Exception? = null
        val startTime = System.currentTimeMillis()
        // A null flag counts as not expired, so only an explicit true leads to a network fetch.
        if (AppContext.isCacheExpired != true) {
            return AppContext.servers
        }
        var result: AllServers2? = null
        try {
            val fetchStartTime = System.currentTimeMillis()
            val firstFinished = AtomicBoolean(false)
            val secondFinished = AtomicBoolean(false)
            error = null
            // The first of the three requests to complete supplies the result
            result = select<AllServers2?> {
                val requests = listOf(
                    GlobalScope.async<AllServers2?> {
                        // Waits on both fetch flags for up to timeoutMillis
                        ConnectionUtil.suspendDelay(timeoutMillis, listOf(firstFinished, secondFinished))
                        // Records a timeout only when no earlier error was set, so an existing
                        // error is kept.
                        if (error == null) {
                            error = CancellationException("fetch servers exceed 10s")
                        }
                        null
                    },
                    GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                        try {
                            // Each fetch gets its own flag and the other's flag, and it sets its
                            // own flag in finally, even on failure.
                            fetchServersFromNet(this@LocationRepository, secondFinished, firstFinished, Ref.ObjectRef(), fetchStartTime)
                        } finally {
                            firstFinished.set(true)
                        }
                    },
                    GlobalScope.async {
                        try {
                            fetchServersFromNet(this@LocationRepository, firstFinished, secondFinished, Ref.ObjectRef(), fetchStartTime)
                        } finally {
                            secondFinished.set(true)
                        }
                    }
                )
                for (request in requests) {
                    request.onAwait { it }
                }
            }
        } catch (e: Exception) {
            // Any failure in the race leaves result null, so the cached servers are returned
            // below.
            error = e
        }
        VpnRepository.getInstance().connectionState.get()
        val endTime = System.currentTimeMillis()
        BuryingPoint.INSTANCE.connectApi("/pa/v3/dist")
        // For example, 1 normal and 0 premium servers gives a count of 1, so that result is
        // dropped and the cache is returned.
        val serverCount = (result?.normalServers?.size ?: 0) + (result?.premiumServers?.size ?: 0)
        if (AllServers2.hasServers(result) && serverCount >= 2) {
            AppContext.servers = result
        } else {
            result = AppContext.servers
        }
        return result
    }
}
