/*
 * Hands out byte arrays of at least a requested length, taking one from the pool when a pooled
 * array is large enough and allocating a new one otherwise.
 */
package app.core.feature.network.http.cache;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
    public List<byte[]> buffers = new LinkedList<byte[]>();

    public List<byte[]> sortedBuffers = new ArrayList<byte[]>(64);


    public int currentSize = 0;


    static {
        new Comparator<byte[]>() {
            @Override
            public int compare(byte[] lhs, byte[] rhs) {
                return lhs.length - rhs.length;
            }
        };
    }


    public ByteArrayPool(int sizeLimit) {

    }

    /**
     * 从buffers中获取一个size大小的buf,若无则分配一个
     *
     * @param len 需要的最小长度
     * @return buffer，不小于期望大小
     */
    public synchronized byte[] getBuf(int len) {
        // The scan returns the first buffer, in list order, whose length is at least len. For
        // example, with len 100 and pooled lengths 64, 128 and 256, it returns the 128-byte array.
        for (int i = 0; i < sortedBuffers.size(); i++) {
            byte[] buf = sortedBuffers.get(i);
            if (buf.length >= len) {
                // currentSize counts the bytes still held in the pool, so a buffer that is handed
                // out is subtracted from it.
                currentSize -= buf.length;
                sortedBuffers.remove(i);
                // The same array is also removed from buffers so that both lists keep holding the
                // same pooled arrays.
                buffers.remove(buf);
                return buf;
            }
        }
        // A newly allocated array is exactly len long and is never added to currentSize.
        return new byte[len];
    }

}
