/*
 * Wraps one channel write of the buffer in a suspend call and returns the number of bytes written.
 */
package proxy.core.dns.client

import java.nio.ByteBuffer
import java.nio.channels.WritableByteChannel

internal class CompatWrite(
    private val channel: WritableByteChannel,
    private val buffer: ByteBuffer
) {
    @Suppress("RedundantSuspendModifier")
    suspend operator fun invoke(): Int = channel.write(buffer)
}
