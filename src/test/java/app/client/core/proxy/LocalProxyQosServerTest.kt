package app.client.core.proxy

import com.miderex.core.model.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendServer
import java.io.Closeable
import java.io.DataInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

/**
 * The QoS tester's HTTP probes through the proxy's local SOCKS5 port (here a minimal SOCKS5 relay in place of the
 * native client): the server's status page (port 800 of the stand-in's VPN server 127.0.0.2) and generate_204.
 */
@RunWith(RobolectricTestRunner::class)
class LocalProxyQosServerTest {
    @Before
    fun startBackend() {
        BackendServer.start()
    }

    /** SOCKS5 CONNECT without authentication, relaying to the requested address. */
    private class Socks5Relay(address: InetSocketAddress) : Closeable {
        private val server = ServerSocket().apply { bind(address) }

        init {
            thread(isDaemon = true) {
                while (true) {
                    val client = try {
                        server.accept()
                    } catch (e: IOException) {
                        break
                    }
                    thread(isDaemon = true) { serve(client) }
                }
            }
        }

        private fun serve(client: Socket) = client.use {
            val input = DataInputStream(client.getInputStream())
            val output = client.getOutputStream()
            input.readFully(ByteArray(3))
            output.write(byteArrayOf(5, 0))
            val head = ByteArray(4).also { input.readFully(it) }
            val host = when (head[3].toInt()) {
                1 -> InetAddress.getByAddress(ByteArray(4).also { input.readFully(it) }).hostAddress
                3 -> String(ByteArray(input.readUnsignedByte()).also { input.readFully(it) })
                else -> throw IOException("address type ${head[3]}")
            }
            val port = input.readUnsignedShort()
            Socket(host, port).use { target ->
                output.write(byteArrayOf(5, 0, 0, 1, 0, 0, 0, 0, 0, 0))
                thread(isDaemon = true) {
                    try {
                        input.copyTo(target.getOutputStream())
                        target.shutdownOutput()
                    } catch (e: IOException) {
                    }
                }
                try {
                    target.getInputStream().copyTo(output)
                } catch (e: IOException) {
                }
            }
        }

        override fun close() = server.close()
    }

    @Test
    fun probesThroughTheLocalProxy() = runBlocking {
        val server = LocalProxyQosServer(RuntimeEnvironment.getApplication(), Proxy(host = "127.0.0.2", port = 8388), null)
        Socks5Relay(server.address).use {
            val status = AtomicReference<Float?>(null)
            ForwardHttpSuspend(server, 3000, status, AtomicReference(null)).invoke(this)
            assertEquals(1f, status.get())
            assertTrue(server.counter.summary(), server.counter.summary().contains("total_sent: 1, received: 1 fail: 0"))

            server.forwardHttp(AtomicReference("www.google.com"), System.currentTimeMillis(), 3000, 1, 0)
            assertEquals(0f, server.qosCounter.getDropRate())
            assertTrue(server.qosCounter.summary(), server.qosCounter.summary().contains("fail: 0"))
        }
    }
}
