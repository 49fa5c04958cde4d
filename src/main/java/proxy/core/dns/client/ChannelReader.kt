/*
 * Wraps one socket channel as a function that reads into the given buffer.
 */
package proxy.core.dns.client

import java.nio.ByteBuffer
import java.nio.channels.SocketChannel

class ChannelReader(private val channel: SocketChannel) : (ByteBuffer) -> Int {
    /**
     * Returns the count of bytes read, or -1 once the peer has closed the stream.
     */
    override fun invoke(p1: ByteBuffer): Int = channel.read(p1)
}
