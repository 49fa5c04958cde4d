package lib.core.base.install.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.core.feature.activation.util.AppContext;

/** Looks up a channel value written into the installed APK, as the entry META-INF/&lt;key&gt;. */
public final class ChannelLookup {
    private ChannelLookup() {
    }

    public static String lookup(String key) {
        Context context = AppContext.get();
        if (context == null || key == null) {
            return null;
        }
        ZipFile apk = null;
        try {
            apk = new ZipFile(context.getApplicationInfo().sourceDir);
            ZipEntry entry = apk.getEntry("META-INF/" + key);
            if (entry == null) {
                return null;
            }
            InputStream in = apk.getInputStream(entry);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
