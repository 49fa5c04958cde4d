package proxy.core.dns.client

import java.nio.ByteBuffer

/** Gives a buffer back to the pool. */
fun BufferPool.release(buffer: ByteBuffer?) = recycle(buffer)
