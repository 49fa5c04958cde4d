/*
 * Runs the service's DNS QoS test for one proxy and packs the outcome into a triple. The triple
 * holds the proxy, a ProxyQos that copies the proxy's connection fields plus five measured
 * numbers, and the host map returned by the test. The scope passed to invoke is not used.
 */
package com.miderex.core

import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import kotlinx.coroutines.CoroutineScope
import engine.base.core.ads.AdsHostTester
import java.io.File
import kotlin.math.ceil

class ProxyQosTestAction(
    private val proxy: Proxy,
    private val service: BaseVpnService,
    private val outerScope: CoroutineScope,
    private val dnsQuery: AdsHostTester,
    private val file: File
) : suspend (CoroutineScope) -> Triple<Proxy, ProxyQos, HashMap<String, String>?> {
    override suspend fun invoke(scope: CoroutineScope): Triple<Proxy, ProxyQos, HashMap<String, String>?> {
        val qosTestResult =
            service.testDnsQos(proxy, dnsQuery, service.qosDispatcher, file)
        // The first element of the test result must hold at least five numbers, or the indexing
        // below throws.
        val runResult = qosTestResult.first as List<Number>
        // The value at index 1 is passed before the one at index 0, and the fifth value is rounded
        // up, so 2.3 becomes 3.
        return Triple(
            proxy, ProxyQos(
                proxy.host,
                proxy.password,
                proxy.port,
                proxy.method,
                proxy.cityId,
                proxy.vpsId,
                proxy.abbreviation,
                runResult[1].toFloat(),
                runResult[0].toFloat(),
                runResult[2].toFloat(),
                runResult[3].toFloat(),
                ceil(runResult[4].toFloat()).toInt()
            ), qosTestResult.second
        )
    }
}
