package app.core.common.util.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

/** Inflates gzip response bodies; null when the bytes are not valid gzip. */
public final class GzipUtils {
    public static byte[] decompress(byte[] data) {
        if (data == null) return null;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static String decompressToString(byte[] data, String charset) {
        byte[] raw = decompress(data);
        try {
            return raw == null ? null : new String(raw, charset);
        } catch (Exception e) {
            return null;
        }
    }
}
