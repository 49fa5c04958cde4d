/*
 * Turns byte counts, byte rates and millisecond durations into short display strings, using 1024
 * steps and truncating integer division at each unit.
 */
package app.logic.feature.config.remote;

import android.text.format.DateUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class FormatUtils {
    public static final FormatUtils instance = new FormatUtils();

    /**
     * Each step divides the already truncated value, so 1536 gives "1Kb" and 1048575 gives
     * "1023Kb"; from 1024 Mb on it prints one decimal, e.g. 5120 Mb gives "5.0Gb", in the number
     * format of the default locale.
     */
    public final String formatSize(long size) {
        if (size < 1024) {
            return size + "b";
        }
        long kiloBytes = size / ((long) 1024);
        if (kiloBytes < 1024) {
            return kiloBytes + "Kb";
        }
        long megaBytes = kiloBytes / ((long) 1024);
        if (megaBytes < 1024) {
            return megaBytes + "Mb";
        }
        String format = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(((float) megaBytes) / 1024.0f)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(this, *args)");
        return format + "Gb";
    }

    public final String formatSpeed(long speed) {
        if (speed < 1024) {
            return speed + "b/s";
        }
        long kiloBytes = speed / ((long) 1024);
        if (kiloBytes < 1024) {
            return kiloBytes + "Kb/s";
        }
        long megaBytes = kiloBytes / ((long) 1024);
        if (megaBytes < 1024) {
            return megaBytes + "Mb/s";
        }
        // Unlike formatSize, gigabytes are printed here as whole numbers, so 1536 Mb/s prints as
        // "1Gb/s".
        return (megaBytes / ((long) 1024)) + "Gb/s";
    }

    /**
     * millis / 1000 drops fractions of a second; DateUtils.formatElapsedTime yields MM:SS below an
     * hour and H:MM:SS from an hour on, so the "00:" prefix gives three fields: 90000 ms becomes
     * "00:01:30", while 3600000 ms stays "1:00:00".
     */
    public final String formatDuration(long millis) {
        String text;
        try {
            text = DateUtils.formatElapsedTime(millis / 1000);
        } catch (Throwable e) {
            // The fallback also gets the prefix when under an hour, giving "00:00:00".
            text = "00:00";
        }
        if (millis < 3600000) {
            return "00:" + text;
        }
        Intrinsics.checkNotNullExpressionValue(text, "text");
        return text;
    }
}
