/*
 * Builds random host names ending in .com around a middle part given by the caller, using Kotlin's
 * shared default random source. It also holds a fixed set of four native library names.
 */
package proxy.core.runtime;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

import java.util.Set;

public final class DomainGenerator {
    public static final DomainGenerator INSTANCE = new DomainGenerator();
    public static final Set<String> LIB_NAMES = SetsKt.setOf(new String[]{"libabcd.so", "libbcde.so", "libff.so", "libvv.so"});

    public final String domain(String middle) {
        Intrinsics.checkNotNullParameter(middle, "middle");
        // The result is three random characters, a dot, middle, four more random characters, then
        // ".com". For example, middle "x" could give "aB3.xQ9zk.com".
        return randomString(3) + "." + middle + randomString(4) + ".com";
    }

    public final String randomString(int i) {
        StringBuffer stringBuffer = new StringBuffer();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i2 = 0; i2 < i; i2++) {
            // 62 equals the alphabet length, so every index is in range. An i of zero or less
            // yields an empty string.
            stringBuffer.append(str.charAt(Random.Default.nextInt(62)));
        }
        return stringBuffer.toString();
    }
}
