package com.miderex.core

import android.net.LocalSocket
import android.net.LocalSocketAddress

import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos

import engine.base.core.ads.AdsHostTester
import engine.base.core.ads.AdsHosts
import engine.base.core.protect.ProtectPath
import engine.base.core.util.io.ContextDirs
import engine.base.core.worker.QosProtectServer
import engine.base.core.worker.QosProtectServerCleanup
import engine.base.core.worker.QosProtectServerLoop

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
        if (!adsHost.isEmpty()) {
            AdsHosts.hosts.clear()
            AdsHosts.hosts.addAll(adsHost)
        }
        if (ProtectPath.file == null) {
            synchronized(ProtectPath::class.java) {
                if (ProtectPath.file == null) {
                    val file = File(ContextDirs.baseDir(service), "protect_path2")
                    ProtectPath.file = file
                    if ((file.getParentFile() == null || !file.getParentFile().exists()) && file.getParentFile() != null && !file.getParentFile().exists() && (file.getParentFile() == null || !file.getParentFile().mkdirs())) {
                        throw IOException("Can't crate file in ${file.getAbsolutePath()}")
                    }
                }
            }
        }
        val protectFile = ProtectPath.file!!
        val tester = AdsHostTester(service.qosDispatcher)
        val protectServer = QosProtectServer(service, protectFile)
        // the task classes are suspend lambdas taking the scope as receiver
        protectServer.serverJob = GlobalScope.launch(
            protectServer.dispatcher,
            block = QosProtectServerLoop(protectServer, null) as suspend CoroutineScope.() -> Unit
        )
        val list = proxies?.filter { proxy -> BaseVpnService.useNewAdsServer || !proxy.adsOnly }
        BaseVpnService.TAG
        QosProxiesLog(list)
        val results = list?.map { proxy ->
            scope.async(
                block = ProxyQosTask(proxy, null, this, scope, tester, protectFile)
                        as suspend CoroutineScope.() -> Triple<Proxy, ProxyQos, HashMap<String, String>?>
            )
        }?.awaitAll() ?: emptyList()

        tester.stop(service.qosDispatcher).join()

        // wake the protect server's accept loop so that it can exit
        protectServer.running.set(false)
        try {
            val socket = LocalSocket(2)
            socket.connect(LocalSocketAddress(protectServer.socketFile.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
            socket.getOutputStream().write(0)
            socket.close()
        } catch (e: Exception) {
            // Ignore
        }
        GlobalScope.launch(
            service.qosDispatcher,
            block = QosProtectServerCleanup(protectServer, null) as suspend CoroutineScope.() -> Unit
        ).join()

        val sortMode = Random.nextInt(3)
        val completeResults = results.filter { result ->
            val hostMap = result.third
            hostMap != null && hostMap.size == AdsHosts.hosts.size
        }
        val bestValue = completeResults.sortedWith(QosComparator(sortMode)).lastOrNull()
        if (bestValue != null) {
            val hostMap = bestValue.third
            if (hostMap != null && hostMap.size == AdsHosts.hosts.size && AdsHosts.hostIps.size != AdsHosts.hosts.size) {
                bestValue.third?.keys?.forEach { host ->
                    bestValue.third?.get(host)?.let { ip ->
                        val ips = listOf(ip)
                        val hostIps = AdsHosts.hostIps
                        if (hostIps[host] == null) {
                            hostIps[host] = ConcurrentSkipListSet()
                        }
                        hostIps[host]?.addAll(ips)
                    }
                }
                QosBestHostsLog(bestValue)
            }
        }

        qosResult.element = results.filter { result -> !result.first.adsOnly }.map { result -> result.second }
        service.onQosGet(testId ?: "", qosResult.element)
    }
}
