/*
 * ObjectPool whose create hands out a new 512-byte heap ByteBuffer on each call. Unlike
 * BufferPool, it adds no recycle step of its own.
 */
package proxy.core.dns.client;

import kotlin.jvm.internal.Intrinsics;
import proxy.core.runtime.util.ObjectPool;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class LargeBufferPool extends ObjectPool {
    public final String poolName;
    public final AtomicInteger inUse;

    public LargeBufferPool(String name, int capacity) {
        super(capacity);
        Intrinsics.checkNotNullParameter(name, "name");
        this.poolName = name;
        this.inUse = new AtomicInteger(0);
    }

    @Override
    public Object create() {
        String name = "bufferPool_512_" + this.poolName;

        ObjectFactory message = ObjectFactory.INSTANCE;

        // Every buffer gets the same fixed size of 512 bytes, whatever the pool name.
        ByteBuffer byteBufferAllocate = ByteBuffer.allocate(512);
        Intrinsics.checkNotNullExpressionValue(byteBufferAllocate, "ByteBuffer.allocate(Dns2\u2026s5Client.UDP_PACKET_SIZE)");
        return byteBufferAllocate;
    }
}
