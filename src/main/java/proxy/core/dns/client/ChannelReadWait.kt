/*
 * Suspends the calling coroutine until the client's selector reports this socket channel ready to
 * read.
 */
package proxy.core.dns.client

import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel

internal suspend fun Dns2Socks5Client.awaitRead(channel: SocketChannel) {
    channelSelector.awaitReady(channel, SelectionKey.OP_READ)
}
