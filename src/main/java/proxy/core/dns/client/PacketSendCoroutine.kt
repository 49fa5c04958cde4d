/*
 * Resolves a query via the client and sends the reply, waiting on a selector whenever a send makes
 * no progress.
 */
package proxy.core.dns.client

import kotlinx.coroutines.CoroutineScope
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey

// 解析缓冲区中的查询并把应答发送到指定地址；发送未完成时等待通道可写后重试，最后归还应答缓冲区
suspend fun CoroutineScope.sendPacket(
    client: Dns2Socks5Client,
    buffer: ByteBuffer,
    channel: DatagramChannel,
    address: SocketAddress
) {
    // Any exchange exception becomes a null reply, so both failures take the same
    // release-and-return path.
    var reply = try {
        client.exchange(buffer)
    } catch (e: Exception) {
        ResolveErrorMessage.RESOLVE_ERROR()
        null
    }
    if (reply == null) {
        ReplyNullMessage.REPLY_NULL()
        client.bufferPool!!.release(buffer)
        return
    }
    val total = reply.remaining()
    var written = 0
    while (client.running) {
        val count = try {
            val count = channel.send(reply!!, address)
            written += count
            // True means zero bytes were sent; a send that throws gives false.
            count <= 0
        } catch (e: Exception) {
            false
        }
        // With a 512-byte reply, a send of 512 breaks here, while a send of 0 waits for
        // writability first.
        if (!count && written >= total) break
        try {
            client.channelSelector.select(channel, SelectionKey.OP_WRITE)
        } catch (e: Exception) {
            // A failed select still falls through to releasing the reply.
            break
        }
    }
    client.bufferPool!!.release(reply)
}
