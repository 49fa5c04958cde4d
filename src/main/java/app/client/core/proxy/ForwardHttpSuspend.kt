/*
 * Sends one HTTP status request through the server's probe and stores 1f or 0f in the shared
 * result, depending on the status in the returned JSON. Each run counts a request on the server's
 * QoS counters, then a success or a failure. The socket channel is closed in every case. The run
 * then waits out the rest of timeoutMs, so it lasts at least that long.
 */
package app.client.core.proxy

import proxy.core.dns.client.HostPort
import app.core.net.common.QosCounters
import proxy.core.runtime.util.KeyCodec.ChannelCloser as ChannelUtils
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

class ForwardHttpSuspend(
  private val server: LocalProxyQosServer,
  private val timeoutMs: Int,
  private val result: AtomicReference<Float?>,
  private val ref: AtomicReference<Any?>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val start = System.currentTimeMillis()
    var sc: SocketChannel? = null
    val host = server.serverHostSource.invoke()!!
    val request = buildString {
      append("GET /status.json HTTP/1.1\r\n")
      append("Host: $host\r\n")
      // The suffix is a random number from 0 to 9.
      append("User-Agent: okhttp-${kotlin.random.Random.nextLong(10L)}\r\n")
      append("Accept: */*\r\n")
      append("\r\n")
    }
    // A request longer than 1024 bytes makes put throw, which the catch counts as a failure.
    val byteBuffer = ByteBuffer.allocate(1024)
    try {
      byteBuffer.put(request.toByteArray())
      // Flipping makes position 0 and limit the request length, so probe sees only the written
      // bytes.
      byteBuffer.flip()
      QosCounters.onRequest(server.counter, 0L, 1)
      sc = SocketChannel.open()
      // On expiry withTimeout throws a TimeoutCancellationException, which is an Exception, so the
      // catch records it as a failure.
      val reading = withTimeout(timeoutMs.toLong()) {
        server.probe(
            HostPort(
                server.serverHostSource.invoke()!!,
                800
            ), byteBuffer, server.address, sc
        )
      } as ByteBuffer
      // Only the bytes between position and limit are decoded, using the platform default charset.
      val str = String(
          reading.array(),
          reading.position(),
          reading.limit() - reading.position()
      )
      // The status flag is matched with all spaces removed from the response
      val json = str.replace(" ", "")
      // For example, {"status": 1} becomes {"status":1} and sets 1f.
      if (json.contains("\"status\":1")) {
        result.set(1f)
        QosCounters.onSuccess(server.counter, 0L, 1)
      } else if (json.contains("\"status\":0")) {
        result.set(0f)
        QosCounters.onSuccess(server.counter, 0L, 1)
      } else
        throw IllegalStateException("not a valid status json -> $str")
      ResultLogger(str)
    } catch (ex: Exception) {
      QosCounters.onFailure(server.counter, 0L, 1)
    } finally {
      sc?.let { ChannelUtils.closeQuietly(it, LocalProxyQosServer::class.java.simpleName + "-forwardHttp-finally") }
    }
    // For example, with timeoutMs 3000 and 1200 ms spent, the delay is 1800 ms; a negative
    // remainder becomes 0.
    val localTimeout = timeoutMs - (System.currentTimeMillis() - start)
    delay(maxOf(localTimeout, 0L))
  }
}
