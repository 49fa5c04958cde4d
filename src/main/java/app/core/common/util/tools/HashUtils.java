package app.core.common.util.tools;

import java.security.MessageDigest;

/** md5 of bytes as lower-case hex (request signature). */
public final class HashUtils {
    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
