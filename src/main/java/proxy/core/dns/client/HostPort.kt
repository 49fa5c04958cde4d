package proxy.core.dns.client

import proxy.core.runtime.util.KeyCodec
import java.io.EOFException
import java.io.IOException
import java.net.Inet4Address
import java.net.Inet6Address
import java.nio.ByteBuffer
import java.util.Locale

/**
 * Encodes a host and port as a SOCKS5 address: type byte, address (domain names get a length byte
 * first), then the port.
 */
internal class HostPort(host: String, port: Int) {

    val bytes: ByteArray

    init {
        val ipAddress = KeyCodec.ChannelCloser.parseAddress(host)
        val ipAddressBytes = ipAddress?.address ?: run {
            val hostAsBytes = host.toByteArray()
            // The domain name length must fit in its single length byte.
            check(hostAsBytes.size < 256) { "Hostname too long" }
            hostAsBytes
        }
        val type: Int = when (ipAddress) {
            null ->
                // Host is a domain name
                3
            is Inet4Address ->
                1
            is Inet6Address ->
                4
            else ->
                error("Unsupported address type $ipAddress")
        }
        val b: ByteBuffer = ByteBuffer.allocate(
            1 + (if (ipAddress == null) 1 else 0) + // addr-type + optional domain name length
                    ipAddressBytes.size +                   // addr
                    2                                       // port
        )
        b.put(type.toByte())
        if (ipAddress == null) {
            // Host is a domain name -> first byte after address type is name length
            b.put(ipAddressBytes.size.toByte())
        }
        b.put(ipAddressBytes)
        // Big-endian and truncated to 16 bits, so port 53 is written as 0x00 0x35.
        b.putShort(port.toShort())
        bytes = b.array()

        val tcpSocks5AckBytesSize = maxOf(
            22, // Command reply with bnd-addr being ipv6
            3 + bytes.size // Command reply
        )
    }

    /** SOCKS5 greeting + CONNECT to this address, then the DNS message with its TCP length prefix. */
    fun wrapTcp(message: ByteBuffer): ByteBuffer {
        // Greeting (version, one method, no auth), request header (version, CONNECT, reserved),
        // the address, then the 2-byte DNS-over-TCP length.
        val b = ByteBuffer.allocate(3 + 3 + bytes.size + 2 + message.remaining())
        b.put(byteArrayOf(5, 1, 0, 5, 1, 0)).put(bytes).putShort(message.remaining().toShort()).put(message)
        b.flip()
        return b
    }

    /** SOCKS5 UDP request header for this address, then the message. */
    fun wrapUdp(message: ByteBuffer): ByteBuffer {
        // Two reserved bytes and a fragment number of zero.
        val b = ByteBuffer.allocate(3 + bytes.size + message.remaining())
        b.put(byteArrayOf(0, 0, 0)).put(bytes).put(message)
        b.flip()
        return b
    }

    /** Skips the SOCKS5 UDP header of a received datagram. */
    fun unwrap(buffer: ByteBuffer) {
        buffer.position(buffer.position() + 3 + bytes.size)
    }

    suspend fun readResponse(responseBytes: ByteBuffer, read: (ByteBuffer) -> Int, readMore: suspend () -> Unit) =
        tcpUnwrap(responseBytes, read, readMore)

    suspend fun tcpUnwrap(
        responseBytes: ByteBuffer,
        read: (ByteBuffer) -> Int,
        readMore: suspend () -> Unit
    ) {
        // Position counts the bytes received so far from index 0. A negative read means end of
        // stream, and EOFException follows if still short.
        suspend fun ByteBuffer.readFully(length: Int) {

            if (position() >= length) return

            do {
                val readBytes = read(this)
                if (readBytes < 0) break
                if (position() >= length) break
                readMore()
            } while (true)

            if (position() < length) throw EOFException("${position()} < $length")
        }

        // Value of the Content-Length header, 0 when absent or malformed
        fun contentLength(contains: String): Int {
            return try {
                contains.lowercase(Locale.ENGLISH)
                    .substringAfter("content-length: ")
                    .substringBefore("\r\n")
                    .trim()
                    .toInt()
            } catch (e: Exception) {
                0
            }
        }

        // Reads until the byte at the given index is available and returns it
        suspend fun byteAt(index: Int): Byte {
            responseBytes.readFully(index + 1)
            return responseBytes[index]
        }

        // Bytes 0-1 answer the greeting and bytes 2-3 the CONNECT. Byte 4 is reserved and byte 5
        // is the address type.
        if (byteAt(0) != 0x05.toByte()) {
            throw IOException("Unsupported SOCKS version ${responseBytes[0]}")
        }
        if (byteAt(1) != 0x00.toByte()) {
            throw IOException("Unsupported authentication ${responseBytes[1]}")
        }

        if (byteAt(2) != 0x05.toByte()) {
            throw IOException("Unsupported SOCKS version ${responseBytes[2]}")
        }
        if (byteAt(3) != 0x00.toByte()) {
            throw IOException("SOCKS5 server returned error ${responseBytes[3]}")
        }

        val skipBytes = when (val addrType = byteAt(5)) {
            0x01.toByte() ->
                4
            0x04.toByte() ->
                16
            // Length byte plus name.
            0x03.toByte() ->
                byteAt(6) + 1
            else ->
                throw IOException("Unsupported address type $addrType")
        }

        // Reply size: for IPv4, 6 + 4 + 2 = 12 bytes.
        responseBytes.readFully(6 + skipBytes + 2)
        // Any DNS bytes already received stay between the new position and this limit.
        responseBytes.limit(responseBytes.position())
        responseBytes.position(6 + skipBytes + 2)
    }

}
