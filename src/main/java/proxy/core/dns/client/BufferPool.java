/*
 * Pool of 250-byte heap ByteBuffers built on ObjectPool. create makes a fresh buffer. recycle
 * resets a returned buffer, lowers the inUse count and offers the buffer back to the pool's items.
 */
package proxy.core.dns.client;

import kotlin.jvm.internal.Intrinsics;
import proxy.core.runtime.util.ObjectPool;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class BufferPool extends ObjectPool {
    public final String poolName;
    public final AtomicInteger inUse;

    public BufferPool(String name, int capacity) {
        super(capacity);
        Intrinsics.checkNotNullParameter(name, "name");
        this.poolName = name;
        this.inUse = new AtomicInteger(0);
    }

    @Override
    public Object create() {
        String tag = "SmallBufferPool512_" + poolName;

        DefaultObjectFactory message = DefaultObjectFactory.INSTANCE;

        ByteBuffer byteBufferAllocate = ByteBuffer.allocate(250);
        Intrinsics.checkNotNullExpressionValue(byteBufferAllocate, "ByteBuffer.allocate(250)");
        return byteBufferAllocate;
    }

    public void recycle(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return;
        }

        // clear sets position to 0 and limit to capacity, so the next user sees all 250 bytes as
        // writable; the old bytes are not wiped.
        byteBuffer.clear();

        this.inUse.decrementAndGet();

        items.offer(byteBuffer);
    }
}
