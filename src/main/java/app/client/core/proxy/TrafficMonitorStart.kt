/*
 * Starts a TrafficMonitor by running it and silently swallowing any Exception that run throws.
 */
package app.client.core.proxy

import kotlinx.coroutines.CoroutineScope

class TrafficMonitorStart(private val trafficMonitor: TrafficMonitor) {

    private lateinit var scope: CoroutineScope

    /**
     * 启动流量监听
     */
    suspend fun start() {
        try {
           trafficMonitor.run()
        } catch (e: Exception) {

        }
    }

}
