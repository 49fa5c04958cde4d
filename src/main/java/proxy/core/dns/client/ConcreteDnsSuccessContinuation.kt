/*
 * A suspendable callback that sends the query held in the shared buffer reference to the given DNS
 * address through the client's forward method.
 */
package proxy.core.dns.client

import kotlinx.coroutines.CoroutineScope
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference

class ConcreteDnsSuccessContinuation(
    private val client: Dns2Socks5Client,
    private val buf: AtomicReference<ByteBuffer?>,
    private val dns: SocketAddress,
    private val udp: Boolean
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        client.forward(buf.get()!!, dns, udp.not())
}
