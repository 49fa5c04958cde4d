/*
 * Keeps reading until HeaderCompleteCheck reports a complete response, passing the buffer to
 * onData after each extra read.
 */
package proxy.core.dns.client

import java.nio.ByteBuffer

suspend fun tcpUnwrapReadLoop(
    offset: Int,
    buffer: ByteBuffer,
    readMore: suspend () -> Unit,
    onData: (ByteBuffer) -> Unit,
) {
    while (true) {
        if (HeaderCompleteCheck(offset, buffer.position() - offset, buffer.array())) {
            break
        } else {
            readMore()
        }
        onData(buffer)
    }
}
