/*
 * Returns the byte at an absolute index after making the caller load data up to it.
 */
package proxy.core.dns.client

import java.nio.ByteBuffer

suspend fun ByteBuffer.readByteAt(
    offset: Int,
    readFully: suspend (limit: Int) -> Unit,
): Byte {
    readFully(offset + 1)
    return get(offset)
}
