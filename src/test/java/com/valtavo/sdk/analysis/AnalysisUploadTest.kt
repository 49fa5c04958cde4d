package com.valtavo.sdk.analysis

import android.os.Looper
import app.sdk.core.config.SdkConfig
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.db.entity.LogEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.io.File
import java.util.UUID

/**
 * Connection analytics: a finished record becomes a row of the Room table Log; AnalysisRepository holds it back while
 * analytics is off or the VPN is busy (connecting), then encrypts it, sends it to the SDK's analytics endpoint and deletes the row.
 */
@RunWith(RobolectricTestRunner::class)
class AnalysisUploadTest {
    @Before
    fun startBackend() { BackendServer.start() }

    private fun rows(repository: AnalysisRepository, marker: String): List<LogEntity> =
        runBlocking(Dispatchers.IO) { repository.database.logDao().getRecentLogs(100) }.filter { marker in it.block }

    private fun uploaded(marker: String): String? =
        File(System.getProperty("backend.state"), "sdk_track.jsonl").takeIf { it.exists() }?.readLines()?.firstOrNull { marker in it }

    private fun waitUntil(seconds: Int, what: () -> Boolean) {
        repeat(seconds * 10) {
            if (what()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        fail("timed out")
    }

    @Test
    fun rowIsUploadedOnlyWhileAnalyticsIsOnThenDeleted() {
        RuntimeEnvironment.getApplication()
        shadowOf(Looper.getMainLooper()).idle() // the start-up work: the SDK install (refused) has set the SDK's context
        val repository = AnalysisRepository.getInstance()
        SdkConfig.getInstance().analysisEnabled.value = false
        val marker = UUID.randomUUID().toString()
        // a finished disconnect overview hands its JSON to the repository, as DisconnectEndCoroutine does
        repository.disconnectLogger.endCallback.invoke("{\"u\":\"$marker\",\"d\":1200}")
        waitUntil(10) { rows(repository, marker).isNotEmpty() }
        assertEquals("disconnect", rows(repository, marker).single().url)

        // analytics off: the row waits
        Thread.sleep(8000)
        assertEquals(1, rows(repository, marker).size)
        assertFalse(uploaded(marker) != null)

        SdkConfig.getInstance().analysisEnabled.value = true
        // analytics on, but the VPN is connecting: the row still waits
        VpnRepository.getInstance().sendAction("com.miderex.vpnsdk.ACTION_VPN_CONNECTING")
        Thread.sleep(8000)
        assertEquals(1, rows(repository, marker).size)
        VpnRepository.getInstance().sendAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
        // the upload loop backs off while it has nothing to send (2 s doubling to 128 s): it may sleep that long first
        waitUntil(300) { rows(repository, marker).isEmpty() } // deleted once the endpoint has taken it
        waitUntil(5) { uploaded(marker) != null } // (fails spuriously if another test JVM's stand-in held the port)
        val line = uploaded(marker)!!
        assertTrue(line, line.contains("\"kind\":\"disconnect\"") && line.contains("\"d\":1200"))
    }

    companion object {
        @AfterClass
        @JvmStatic
        fun stopBackend() { BackendServer.stop() }
    }
}
