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
import java.net.DatagramPacket
import java.net.DatagramSocket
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

    /**
     * SOCKS5 CONNECT without authentication, relaying to the requested address; its UDP side sends each datagram's
     * payload to this machine's DNS (the stand-in's) whatever the requested address, and wraps the answer back.
     */
    private class Socks5Relay(address: InetSocketAddress) : Closeable {
        private val server = ServerSocket().apply { bind(address) }
        private val udp = DatagramSocket(address)

        init {
            thread(isDaemon = true) {
                val packet = DatagramPacket(ByteArray(1500), 1500)
                while (true) {
                    try {
                        udp.receive(packet)
                        val data = packet.data.copyOf(packet.length)
                        val header = 4 + when (data[3].toInt()) { 1 -> 4; 4 -> 16; else -> 1 + data[4] } + 2
                        val from = packet.socketAddress
                        DatagramSocket().use { dns ->
                            dns.soTimeout = 2000
                            dns.send(DatagramPacket(data, header, data.size - header, InetSocketAddress("127.0.0.1", 53)))
                            val answer = DatagramPacket(ByteArray(1500), 1500)
                            dns.receive(answer)
                            val reply = data.copyOf(header) + answer.data.copyOf(answer.length)
                            udp.send(DatagramPacket(reply, reply.size, from))
                        }
                    } catch (e: IOException) {
                        if (udp.isClosed) break
                    }
                }
            }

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

        private fun serve(client: Socket) = try {
            relay(client)
        } catch (e: IOException) {
            // a connection test: closed without a request
        }

        private fun relay(client: Socket) = client.use {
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

        override fun close() {
            server.close()
            udp.close()
        }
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

    @Test
    fun qosTestThroughTheLocalProxy() = runBlocking {
        val server = LocalProxyQosServer(RuntimeEnvironment.getApplication(), Proxy(host = "127.0.0.2", port = 8388, abbreviation = "us"), null)
        Socks5Relay(server.address).use {
            val (rates, hostIps) = server.testQos(connectTimeout = 2000, interval = 3000, queries = 4)
            // every query answered, no failures, the status page says 1
            assertEquals(listOf(0f, 0f, 0f), rates.subList(0, 3))
            assertTrue(rates[3] >= 0f)
            assertEquals(1f, rates[4])
            // US exit: the tracked host www.google.com, answered by the stand-in's DNS from its hosts file
            assertEquals(listOf("127.0.0.1"), hostIps!!.values.toList())
        }
    }
}
