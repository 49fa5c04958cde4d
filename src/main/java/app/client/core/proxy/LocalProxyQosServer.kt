package app.client.core.proxy

import app.proxy.core.io.channel.ChannelCloser
import app.proxy.core.util.Counter
import proxy.core.dns.client.HostPort
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import logging.core.api.level.LogLevel
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max

class LocalProxyQosServer() {
    suspend fun forwardHttp(host: AtomicReference<String?>, elapseTime: Long, qosExistTime: Int, punishFactor: Int, elapseFactor: Int) {
        val possibleWaitTime = qosExistTime.toFloat() / punishFactor / 2
        delay((elapseFactor * possibleWaitTime).toLong())
        val request = "GET /generate_204 HTTP/1.1\r\n" +
                "Host: www.google.com\r\n" +
                "User-Agent: okhttp-${(2..9).random()}\r\n" +
                "Accept: */*\r\n" +
                "cache-control: no-cache\r\n\r\n"
        var socketChannel: SocketChannel? = null
        try {
            Counter.increaseTotal(qosCounter)
            val bf = ByteBuffer.allocate(250)
            bf.clear()
            bf.put(request.toByteArray())
            bf.flip()
            socketChannel = SocketChannel.open()
            val receiveBuffer = withTimeout(qosExistTime.toLong()) {
                sendAndReceive(HostPort(host.get()!!, 80), bf, proxyAddress, socketChannel!!)
            }
            val response = String(receiveBuffer.array(), receiveBuffer.position(), receiveBuffer.limit() - receiveBuffer.position())
            if (response.contains("204")) {
                Counter.increaseSuccess(qosCounter)
                ForwardHttpLogMessage(response)
            } else {
                throw IllegalStateException("not a valid http 204 response -> $response")
            }
        } catch (e: Exception) {
            Counter.increaseFailure(qosCounter)
            val level = LogLevel.ERROR
        } finally {
            socketChannel?.let { ChannelCloser.close(it, "${LocalProxyQosServer::class.java.simpleName}-forwardHttp-finally") }
        }

        // Hold the call until qosExistTime has passed since elapseTime.
        val remainingWaitTime = max(qosExistTime - (System.currentTimeMillis() - elapseTime), 0L)
        delay(remainingWaitTime)
    }
}
