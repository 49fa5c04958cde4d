/*
 * Collects analytics records from connect, overview and disconnect loggers and uploads stored logs
 * in the background. Each logger getter caches one logger and builds a new one once the cached one
 * is no longer valid or active. A finished record starts a GlobalScope.async job that is added to
 * pendingJobs. A loop started in init reads up to 10 stored logs, awaits queued jobs, and encrypts
 * and uploads each log, deleting it on success. When there is nothing to do, analysis is off or
 * the VPN is busy, the loop waits longer after each idle pass.
 */
package com.valtavo.sdk.analysis

import com.miderex.sdk.VpnRepository
import com.miderex.sdk.db.AppDatabase
import vpn.sdk.exposed.api.VpnManager
import sdkcore.internal.repository.AppContext
import sdkcore.internal.repository.datasource.DeviceInfo
import com.valtavo.sdk.analysis.api.ApiService
import com.example.sdk.analysis.AppDatabaseProvider
import com.example.sdk.analysis.ConnectStartCoroutine
import com.example.sdk.analysis.ConnectionOverviewCoroutine
import com.example.sdk.analysis.DisconnectCoroutine
import vpn.sdk.core.analysis.track.ConnectStartBuilder
import vpn.sdk.core.analysis.track.ConnectOverviewLog
import vpn.sdk.core.analysis.track.DisconnectOverviewLog
import vpn.sdk.core.analysis.track.TrafficSession
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.sdk.core.config.SdkConfig
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ConcurrentLinkedQueue

class AnalysisRepository(val context: SdkConfig){

    private val api: ApiService by lazy { ApiService() }

    private var running: Boolean = true
    private var powerIndex: Int = 0
    /**
     * Backoff delays in seconds, indexed by powerIndex.
     */
    private val powerBase: ArrayList<Int> = arrayListOf(1, 2, 4, 8, 16, 32, 64, 128)

    private var _disconnectLogger: DisconnectOverviewLog? = null
    private var _connectionOverviewLogger: ConnectOverviewLog? = null
    private var _connectStartLogger: ConnectStartBuilder? = null
    private var _statusMonitor: TrafficSession? = null

    /**
     * Reuses the cached logger while it is valid. A new one queues its upload job when it fires
     * and clears the cache, so the next access builds a fresh logger.
     */
    val disconnectLogger: DisconnectOverviewLog get() = _disconnectLogger?.takeIf { it.valid }
        ?: DisconnectOverviewLog { record ->
            pendingJobs += GlobalScope.async { DisconnectCoroutine(this@AnalysisRepository, record, null).invokeSuspend(Unit).let {} }
            _disconnectLogger = null
        }.also { _disconnectLogger = it }

    val connectionOverviewLogger: ConnectOverviewLog get() = _connectionOverviewLogger?.takeIf { it.valid }
        ?: ConnectOverviewLog { record ->
            pendingJobs += GlobalScope.async { ConnectionOverviewCoroutine(this@AnalysisRepository, record, null).invokeSuspend(Unit).let {} }
            _connectionOverviewLogger = null
        }.also { _connectionOverviewLogger = it }

    /**
     * Rebuilt only when the cached builder reports active == false. Its callback does not clear
     * the field.
     */
    val connectStartLogger: ConnectStartBuilder get() {
        if (_connectStartLogger?.active == false) _connectStartLogger = null
        if (_connectStartLogger == null) _connectStartLogger = ConnectStartBuilder { record ->
            pendingJobs += GlobalScope.async { ConnectStartCoroutine(this@AnalysisRepository, record, null).invokeSuspend(Unit).let {} }
        }
        return _connectStartLogger!!
    }

    val statusMonitor: TrafficSession get() {
        // The session clears its own cache when it ends, so the next access starts a new session.
        if (_statusMonitor == null)  _statusMonitor = TrafficSession { _statusMonitor = null }.apply {
            log.startTime = if (VpnManager.getMode() == 1) 0 else 1
        }
        return _statusMonitor!!
    }

    /**
     * A concurrent queue, because callers add jobs while the init loop polls them.
     */
    val pendingJobs = ConcurrentLinkedQueue<Deferred<Unit>>()

    val database: AppDatabase by lazy { AppDatabaseProvider() }

    /**
     * Swaps + and / for - and _ and drops = padding, so the text needs no escaping in a URL.
     */
    suspend fun encodeLog(block: String): String =
        AppContext.SyncAESEncrypt
            .encodeSync(DeviceInfo.getInstance().context(), block, "nimeid", true)
            .replace("+","-").replace("/","_").replace("=","")

    /**
     * Succeeds only for a non-null, successful response. Any other exception returns false, so the
     * record stays stored for a later pass.
     */
    suspend fun apiUploadLog(url: String?, time: Long, block: String): Boolean {
        return try {
            val response = api.apiUploadLog(url, time, block)
            response?.isSuccessful == true
        } catch (e: Exception) {
            // A log without URL counts as uploaded
            e is IllegalArgumentException && e.message?.contains("@Url parameter is null") == true
        }
    }

    companion object InstanceHolder {
        private var instance: AnalysisRepository? = null
        var TAG : String = AnalysisRepository::class.java.simpleName

        /**
         * Uses double-checked locking so that only the first caller builds the instance.
         */
        fun getInstance(): AnalysisRepository {
            if (instance == null) {
                synchronized(AnalysisRepository::class.java) {
                    if (instance == null) {
                        instance = AnalysisRepository(SdkConfig.getInstance())
                    }
                }
            }
            return instance!!
        }
    }

    init {
        GlobalScope.launch(Dispatchers.IO + NonCancellable) {
            while(running) {
                // A failed read gives null, which still counts as work below, so pending jobs get
                // awaited.
                val records = database.logDao().let { dao -> try { dao.getRecentLogs(10) } catch (e: Throwable){ null } }
                var ts = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
                if(records == null || records.isNotEmpty() || pendingJobs.isNotEmpty()) {
                    // A null setting counts as enabled.
                    if (context.analysisEnabled.value != false) {
                        if (!VpnRepository.getInstance().isBusy.get()) {
                            powerIndex = 0
                            // Awaits at most 10 queued jobs per pass, so one pass cannot stall on
                            // a long queue.
                            repeat(10) { pendingJobs.poll()?.await() }
                            records?.forEach { record ->
                                val encoded = arrayListOf<String>()
                                ts = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
                                encoded += encodeLog(record.block)
                                var allSuccess = true
                                for (block in encoded) {
                                    delay(3000)
                                    // Sends the log's age as the current UTC epoch milliseconds
                                    // minus record.time.
                                    if (!apiUploadLog(record.url, ts - record.time, block)) allSuccess = false
                                }
                                if (allSuccess)
                                    // A failed delete is ignored, so the record is uploaded again
                                    // on a later pass.
                                    database.logDao().let { dao -> try { dao.delete(record) }catch (e: Throwable){} }
                            }
                            // Skips the backoff, so the next pass starts at once.
                            continue
                        }
                    }
                }
                // Back off with growing delays while nothing can be uploaded
                powerIndex = if (powerIndex >= powerBase.lastIndex) powerBase.lastIndex else powerIndex + 1
                // powerIndex rises before use. Idle passes wait 2, 4, 8 and so on up to 128 s, and
                // stay at 128 s. A working pass resets the index to 0.
                delay(powerBase[powerIndex] * 1000L)
            }
        }
    }
}
