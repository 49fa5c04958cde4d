package com.miderex.core

import com.miderex.core.analyse.Traffic

import cleanup.base.core.BackgroundStopTask
import cleanup.base.core.MainThreadStopTask
import cleanup.base.core.StopTimeLog

import engine.base.core.ads.AdsHosts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import kotlin.jvm.internal.Lambda

class StopVpnCompletion(
    val service: BaseVpnService,
    val reason: Int
): Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        // the task classes are suspend lambdas taking the scope as receiver
        GlobalScope.launch(
            Dispatchers.Main.immediate,
            block = MainThreadStopTask(this, null) as suspend CoroutineScope.() -> Unit
        )
        service.onRunningStateUpdate(3)
        val trafficMonitor = service.trafficMonitor
        val traffic: Traffic? = if (trafficMonitor != null) trafficMonitor.traffic else null
        val disconnectionTime = System.currentTimeMillis()
        runBlocking(
            service.bgDispatchers,
            block = BackgroundStopTask(this, null) as suspend CoroutineScope.() -> Any?
        )
        service.tun2socksServer = null
        service.dnsServer = null
        service.protectWorker = null
        service.tcpServer = null
        service.trafficMonitor = null
        service.processPool = null
        service.dnsGuard = null
        service.aclDispatcher = null
        BaseVpnService.TAG
        StopTimeLog(disconnectionTime)
        service.onRunningStateUpdate(0)
        service.onConnectionFinished(traffic, service.currentProxy, service.requestTime(), reason)
        AdsHosts.hostIps.clear()
    }
}
