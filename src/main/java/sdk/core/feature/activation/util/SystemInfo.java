package sdk.core.feature.activation.util;

import android.os.Build;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;

/** Hardware facts sent with activation requests. */
public final class SystemInfo {
    public static String getCpuInfo() {
        return Build.HARDWARE;
    }

    // "MemTotal" of /proc/meminfo, e.g. "3861652 kB"
    public static String getRamSize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            return line == null ? "" : line.replace("MemTotal:", "").trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static long getElapsedMillis() {
        return SystemClock.elapsedRealtime();
    }
}
