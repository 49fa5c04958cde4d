/*
 * Runs one quality test over a proxy list and reports the outcome to the service. It loads the ad
 * domains to probe into the shared bypass set and starts a protect server on a local socket file.
 * It then tests every eligible proxy concurrently and stops the host tester and the protect server
 * before picking the result the comparator ranks highest. That result's host-to-ip answers are
 * merged into the shared host sets, and the non-ads-only results are stored in qosResult and
 * passed to onQosGet.
 */
package com.miderex.core

import android.net.LocalSocket
import android.net.LocalSocketAddress

import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos

import app.client.core.proxy.LightweightProtectWorker as QosProtectServer
import engine.base.core.ads.AdsHostTester
import engine.base.core.protect.ProtectPath
import kotlinx.coroutines.cancelAndJoin
import proxy.core.dns.client.BypassHosts
import proxy.core.runtime.util.KeyCodec

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentSkipListSet

import kotlin.jvm.internal.Ref
import kotlin.random.Random

class QosTestCoroutine(
    val service: BaseVpnService,
    val proxies: List<Proxy>?,
    val qosResult: Ref.ObjectRef<List<ProxyQos>>,
    val testId: String?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val adsHost = service.getPreloadAdsDomain()
        // An empty domain list keeps the previous bypass set rather than clearing it.
        if (!adsHost.isEmpty()) {
            BypassHosts.bypassDomains.clear()
            BypassHosts.bypassDomains.addAll(adsHost)
        }
        // Double-checked: the unlocked test skips the monitor once the file is set, and the locked
        // test stops two callers from both creating it.
        if (ProtectPath.file == null) {
            synchronized(ProtectPath::class.java) {
                if (ProtectPath.file == null) {
                    val file = File(KeyCodec.ChannelCloser.getDataDir(service), "protect_path2")
                    ProtectPath.file = file
                    // Throws only when the parent is non-null, missing, and mkdirs fails; an
                    // existing or null parent passes.
                    if ((file.getParentFile() == null || !file.getParentFile().exists()) && file.getParentFile() != null && !file.getParentFile().exists() && (file.getParentFile() == null || !file.getParentFile().mkdirs())) {
                        throw IOException("Can't crate file in ${file.getAbsolutePath()}")
                    }
                }
            }
        }
        val protectFile = ProtectPath.file!!
        val tester = AdsHostTester(service.qosDispatcher)
        // The looper below runs in GlobalScope, not the test scope, so it is stopped explicitly
        // after the tests.
        val protectServer = QosProtectServer(service, protectFile)
        // the task classes are suspend lambdas taking the scope as receiver
        protectServer.serverHolder = GlobalScope.launch(
            protectServer.dispatcher,
            block = { protectServer.looper() }
        )
        // With useNewAdsServer every proxy is tested; otherwise ads-only proxies are skipped, and
        // a null input ends as an empty result list.
        val list = proxies?.filter { proxy -> BaseVpnService.useNewAdsServer || !proxy.adsOnly }
        BaseVpnService.TAG
        ProxyListMessage(list)
        // Each proxy is tested in parallel in the caller's scope; awaitAll waits for all of them
        // and fails if any one fails.
        val results = list?.map { proxy ->
            scope.async(
                block = ProxyQosTestAction(proxy, service, scope, tester, protectFile)
            )
        }?.awaitAll() ?: emptyList()

        tester.stop(service.qosDispatcher).join()

        // wake the protect server's accept loop so that it can exit
        protectServer.running.set(false)
        try {
            // The dummy connection and single byte unblock the server's waiting accept; any
            // failure is ignored and shutdown continues.
            val socket = LocalSocket(2)
            socket.connect(LocalSocketAddress(protectServer.unixSocketPath.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
            socket.getOutputStream().write(0)
            socket.close()
        } catch (e: Exception) {
            // Ignore
        }
        // Waits until the looper job is cancelled and finished before any result is chosen.
        GlobalScope.launch(
            service.qosDispatcher,
            block = { protectServer.serverHolder?.cancelAndJoin() }
        ).join()

        // Picks a mode from 0 to 2, so the comparator's ordering can change between runs.
        val sortMode = Random.nextInt(3)
        // A result counts as complete only when its host map size equals the bypass domain count:
        // with 3 domains, a map of 3 is kept and a map of 2 is dropped; sizes are compared, not
        // keys.
        val completeResults = results.filter { result ->
            val hostMap = result.third
            hostMap != null && hostMap.size == BypassHosts.bypassDomains.size
        }
        // Sorting is ascending, so the last element is the one the comparator ranks highest; the
        // result is null when no result is complete.
        val bestValue = completeResults.sortedWith(AdsProxyFirstComparator<Any>(sortMode)).lastOrNull()
        if (bestValue != null) {
            val hostMap = bestValue.third
            // Merges only when the host sets count differs from the domain count; 3 sets for 3
            // domains skips the merge.
            if (hostMap != null && hostMap.size == BypassHosts.bypassDomains.size && BypassHosts.hostSets.size != BypassHosts.bypassDomains.size) {
                bestValue.third?.keys?.forEach { host ->
                    bestValue.third?.get(host)?.let { ip ->
                        val ips = listOf(ip)
                        val hostIps = BypassHosts.hostSets
                        // A host missing from hostSets gets a new concurrent sorted set before its
                        // ip is added.
                        if (hostIps[host] == null) {
                            hostIps[host] = ConcurrentSkipListSet()
                        }
                        hostIps[host]?.addAll(ips)
                    }
                }
                AdHostSetMessage(Triple(bestValue.first, bestValue.third, bestValue.second))
            }
        }

        // Ads-only proxies are left out of the reported list even though they were tested.
        qosResult.element = results.filter { result -> !result.first.adsOnly }.map { result -> result.second }
        // A null testId is passed on as an empty string.
        service.onQosGet(testId ?: "", qosResult.element)
    }
}
