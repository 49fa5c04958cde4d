/*
 * Encodes one fixed A-record question into the caller's buffer and passes it to forward, aimed at
 * the client's socks5Server with udp set to false. The buffer is overwritten, and its old contents
 * are lost.
 */
package proxy.core.dns.client

import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.Type
import java.nio.ByteBuffer

// Writes a fixed A query into the buffer and forwards it; failures are swallowed
internal suspend fun Dns2Socks5Client.sendDirectIps(buffer: ByteBuffer) {
    // clear resets position and limit. If the encoded query is larger than the buffer's capacity,
    // put throws BufferOverflowException before the try block is reached.
    buffer.clear()
    buffer.put(
        Message.newQuery(
            Record.newRecord(
                Name.fromString("www.google.com."),
                Type.A,
                DClass.IN,
                120L
            )
        ).toWire()
    )
    // flip sets the limit to the written length and the position to zero, so forward sees only the
    // query bytes.
    buffer.flip()
    try {
        forward(
            buffer,
            addr = socks5Server,
            udp = false
        )
    } catch (e: Exception) {
        SendDirectIpsLog
    }

}
