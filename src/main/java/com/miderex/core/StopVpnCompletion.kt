/*
 * Tears down a running VPN session in a fixed order. It posts the stop-notification job to the
 * main thread, reports running state 3, and captures traffic. It then runs stopVpnBlock on the
 * background dispatchers and blocks until it returns. Finally it clears the service's component
 * fields, reports state 0, hands the finished connection and reason to the service, and clears the
 * shared host sets.
 */
package com.miderex.core

import com.miderex.core.analyse.Traffic

import ikit.ikig.ikig.JobJoinTimeMessage
import ikit.ikig.ikig.StopVpnNotificationJob
import stopper.vpn.service.stopVpnBlock

import proxy.core.dns.client.BypassHosts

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
            block = StopVpnNotificationJob(this, null) as suspend CoroutineScope.() -> Unit
        )
        service.onRunningStateUpdate(3)
        val trafficMonitor = service.trafficMonitor
        // Traffic is captured before shutdown because the monitor field is cleared further down.
        val traffic: Traffic? = if (trafficMonitor != null) trafficMonitor.traffic else null
        val disconnectionTime = System.currentTimeMillis()
        // runBlocking holds the calling thread until stopVpnBlock returns, so the fields below are
        // cleared only after it finishes.
        runBlocking(
            service.bgDispatchers,
            block = { stopVpnBlock(service) }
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
        JobJoinTimeMessage(disconnectionTime)
        service.onRunningStateUpdate(0)
        service.onConnectionFinished(traffic, service.currentProxy, service.requestTime(), reason)
        // Host sets filled by QoS tests are cleared only after the connection has been reported.
        BypassHosts.hostSets.clear()
    }
}
