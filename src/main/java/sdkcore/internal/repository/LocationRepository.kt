package sdkcore.internal.repository

import app.vpn.sdk.net.api.ServersApi
import com.example.sdk.analysis.BuryingPoint
import app.vpn.sdk.storage.ServersStorage
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.model.AllServers2
import common.util.coroutine.sync.FlagAwaiter
import ikiq.ikih.ikdu
import ikiq.ikih.ikeh
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext

class LocationRepository private constructor() {
    private val serversApi: ServersApi by lazy {
        ApiFactory.create(ServersApi::class.java)
    }
    var fetching = AtomicBoolean(false)
    var timeoutMillis = 20_000L // 20秒

    companion object {
        private var instance: LocationRepository? = null
        private val TAG = LocationRepository::class.java.simpleName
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

    suspend fun getLocalAllServers(): AllServers2? {
        try {
            var allServers: AllServers2? = AppContext.getServers()
            if (!AllServers2.hasServers(allServers)) {
                val key = ServersStorage.getInstance().getServersKey()
                val json = withContext(ikeh.ikik) {
                    ServersStorage.getInstance().read(key)
                }
                withContext(ikeh.ikik) {
                    allServers = ServersStorage.getInstance().parse(json)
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
        if (AppContext.isFetchEnabled() != true) {
            return AppContext.getServers()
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
                        FlagAwaiter.awaitFlags(timeoutMillis, listOf(firstFinished, secondFinished))
                        if (error == null) {
                            error = CancellationException("fetch servers exceed 10s")
                        }
                        null
                    },
                    GlobalScope.async(ikdu.ikih(), CoroutineStart.LAZY) {
                        try {
                            serversApi.getAllServers()
                        } finally {
                            firstFinished.set(true)
                        }
                    },
                    GlobalScope.async {
                        try {
                            serversApi.getAllServers()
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
            error = e
        }
        VpnRepository.getInstance().connectionState.get()
        val endTime = System.currentTimeMillis()
        BuryingPoint.trackRequest("/pa/v3/dist")
        val serverCount = AllServers2.count(result)
        if (AllServers2.hasServers(result) && serverCount >= 2) {
            AppContext.save(result)
        } else {
            result = AppContext.getServers()
        }
        return result
    }
}
