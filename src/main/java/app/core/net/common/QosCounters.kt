package app.core.net.common

import proxy.core.dns.client.Qos

/**
 * Static counting helpers on a [Qos] of the QoS tester (sent / ok / failed packets). Called with Kotlin's
 * default-argument mask: bit 0 set means "no packet id" (-1).
 */
object QosCounters {
    private fun id(id: Long, mask: Int) = if (mask and 1 != 0) -1L else id

    fun onRequest(qos: Qos, id: Long = -1L, mask: Int = 0) = qos.packetSent(id(id, mask))

    fun onSuccess(qos: Qos, id: Long = -1L, mask: Int = 0) = qos.packetOk(id(id, mask))

    fun onFailure(qos: Qos, id: Long = -1L, mask: Int = 0) = qos.packetFail(id(id, mask))

    fun markStarted(qos: Qos, id: Long = -1L, mask: Int = 0) = onRequest(qos, id, mask)

    fun markSucceeded(qos: Qos, id: Long = -1L, mask: Int = 0) = onSuccess(qos, id, mask)

    fun markFailed(qos: Qos, id: Long = -1L, mask: Int = 0) = onFailure(qos, id, mask)

    fun increaseTotal(qos: Qos) = qos.packetSent()

    fun increaseSuccess(qos: Qos) = qos.packetOk()

    fun increaseFailure(qos: Qos) = qos.packetFail()
}
