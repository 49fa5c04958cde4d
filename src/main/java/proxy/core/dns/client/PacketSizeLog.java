/*
 * Lazily builds a log line with the client's queued packet count and the buffer's remaining bytes,
 * position and limit; the text is built only when invoke runs.
 */
package proxy.core.dns.client;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.nio.ByteBuffer;

public final class PacketSizeLog extends Lambda implements Function0 {
    public final ByteBuffer $buffer;
    public final Dns2Socks5Client this$0;

    public PacketSizeLog(Dns2Socks5Client dnsClient, ByteBuffer byteBuffer) {
        super(0);
        this.this$0 = dnsClient;
        this.$buffer = byteBuffer;
    }

    @Override
    public Object invoke() {

        // Packet size is limit minus position; for example, pos=12 and limit=60 give packet
        // size=48.
        return "after handle packet size is " + this.this$0.packets.size() + " packet size=" + (this.$buffer.limit() - this.$buffer.position()) + " pos=" + this.$buffer.position() + " limit=" + this.$buffer.limit();
    }
}
