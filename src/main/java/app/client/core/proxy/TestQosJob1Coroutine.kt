/*
 * Checks whether the local proxy accepts a TCP connection within delay_ milliseconds and returns
 * true on success. It opens a non-blocking channel and connects to the server address. It then
 * polls finishConnect in 500 ms steps, waiting on the server's channel waiter for OP_CONNECT
 * between polls. A failed finish closes the channel, then reopens and reconnects it. The channel
 * is always closed on exit.
 */
package app.client.core.proxy

import proxy.core.runtime.util.KeyCodec.ChannelCloser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel

class TestQosJob1Coroutine(
    private val server: LocalProxyQosServer,
    private val delay_: Int,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        var testConnectionBoolean = false
        // Number of 500 ms attempts: for example, 3000 gives 6 and 1200 gives 2; below 500 the
        // loop never runs and the result is false.
        val timeout = delay_ / 500
        val start = System.currentTimeMillis()
        // On open failure the channel stays null, every later step is skipped, and the result is
        // false.
        var channel = runCatching { SocketChannel.open() }.getOrNull()
        server.runSafely {
            channel?.configureBlocking(false)
            channel?.connect(server.address)
        }
        try {
            for (attempt in 0 until timeout) {
                val waitNeeded = try {
                    // Returns false while the connection is still pending and true once it is
                    // established.
                    testConnectionBoolean = channel?.finishConnect() == true
                    !testConnectionBoolean
                } catch (connectException: Exception) {
                    // Message is built but not emitted.
                    val finishConnectError = { "finish connect error" }
                    server.runSafely {
                        channel?.let {
                            ChannelCloser.close(it, LocalProxyQosServer::class.java.simpleName + "-testQos-pre-connect1")
                        }
                        channel = runCatching { SocketChannel.open() }.getOrNull()
                        channel?.configureBlocking(false)
                        channel?.connect(server.address)
                    }
                    true
                }
                if (!waitNeeded) {
                    break
                }
                try {
                    channel?.let { server.channelWaiter.await(it, SelectionKey.OP_CONNECT) }
                } catch (e: Exception) {
                    val waitChannelError = { "exception throw by wait channel" }
                    // After this close, the next finishConnect throws on the closed channel, so
                    // the catch above reopens and reconnects it.
                    channel?.let {
                        ChannelCloser.close(it, LocalProxyQosServer::class.java.simpleName + "-testQos-pre-connect2")
                    }
                }
                if (testConnectionBoolean) {
                    break
                }
                delay(500L)
            }

            val createdMessage = {
                "${server.proxyConfig.name()}-${server.proxyConfig.tag()} process has${
                    if (testConnectionBoolean) "" else "not"
                } been created in ${System.currentTimeMillis() - start}"
            }
        } finally {
            // Closes whichever channel is current, including one reopened in the loop, even when
            // the connection succeeded or the coroutine was cancelled.
            channel?.let {
                ChannelCloser.close(it, LocalProxyQosServer::class.java.simpleName + "-testQos-pre-connect3")
            }
        }
        return testConnectionBoolean
    }
}
