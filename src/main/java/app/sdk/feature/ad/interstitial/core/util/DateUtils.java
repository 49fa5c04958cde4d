/*
 * Singleton of calendar helpers that work in the device's default time zone. They count days
 * between two instants, test whether two instants fall on the same calendar day, and format an
 * instant as text. The masked variants use the current time when the second argument is omitted.
 */
package app.sdk.feature.ad.interstitial.core.util;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateUtils {
    public static final DateUtils INSTANCE = new DateUtils();

    // Default-argument bridge: mask bit 2 means the second time was omitted and "now" is used.
    public static /* synthetic */ int daysBetween$default(DateUtils dateUtils, long j, long j2, int i, Object obj) {
        if ((i & 2) != 0) {
            j2 = System.currentTimeMillis();
        }
        return dateUtils.daysBetween(j, j2);
    }

    public static /* synthetic */ boolean isSameDay$default(DateUtils dateUtils, long j, long j2, int i, Object obj) {
        if ((i & 2) != 0) {
            j2 = System.currentTimeMillis();
        }
        return dateUtils.isSameDay(j, j2);
    }

    // Whole days from the start of the first time's day; -1 if the second time is earlier.
    public final int daysBetween(long j, long j2) {
        if (j2 < j) {
            return -1;
        }
        Calendar instance = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "calendar");
        instance.setTimeInMillis(j);
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Zeroing them moves the
        // first instant to local midnight of its own day.
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        Intrinsics.checkNotNullExpressionValue(instance, "oldCalendar");
        // Example: 23:00 on one day to 01:00 on the next is 25 hours from the first midnight,
        // giving 1. Two times within one day give 0. The fixed 86,400,000 ms divisor means a day
        // shortened by a daylight-saving shift can lower the count.
        return (int) ((j2 - instance.getTimeInMillis()) / 86400000);
    }

    public final boolean isSameDay(long j, long j2) {
        Calendar instance = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "it");
        instance.setTimeInMillis(j);
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. They are read before the same
        // Calendar is moved to the second instant.
        int i = instance.get(1);
        int i2 = instance.get(2);
        int i3 = instance.get(5);
        Intrinsics.checkNotNullExpressionValue(instance, "calendar");
        instance.setTimeInMillis(j2);
        return i == instance.get(1) && i2 == instance.get(2) && i3 == instance.get(5);
    }

    public final String formatDateTime(long j) {
        // A new formatter is made on each call. Locale.US keeps the digits ASCII, and HH gives a
        // 24-hour clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar instance = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "calendar");
        instance.setTimeInMillis(j);
        String format = simpleDateFormat.format(instance.getTime());
        Intrinsics.checkNotNullExpressionValue((Object) format, "format.format(calendar.time)");
        return format;
    }
}
