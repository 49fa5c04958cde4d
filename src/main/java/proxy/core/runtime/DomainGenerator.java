package proxy.core.runtime;

import ikio.ikiB.ikiT;
import ikio.ikiI.ikij.ikiu_2;
import ikio.ikiL.ikii;

import java.util.Set;

public final class DomainGenerator {
    public static final DomainGenerator INSTANCE = new DomainGenerator();
    public static final Set<String> LIB_NAMES = ikiT.ikih(new String[]{"libabcd.so", "libbcde.so", "libff.so", "libvv.so"});

    public final String domain(String middle) {
        ikiu_2.ikii(middle, "middle");
        return randomString(3) + "." + middle + randomString(4) + ".com";
    }

    public final String randomString(int i) {
        StringBuffer stringBuffer = new StringBuffer();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i2 = 0; i2 < i; i2++) {
            stringBuffer.append(str.charAt(ikii.ikih_3.ikih(62)));
        }
        return stringBuffer.toString();
    }
}
