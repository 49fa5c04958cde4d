/*
 * Small helpers for the turntable feature: registry access to the action and its store, dp
 * conversion, a debounced click listener, status bar height, and calendar-day comparison in the
 * device's default time zone.
 */
package com.app.feature.turntable.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;

import framework.module.service.registry.ServiceRegistry;
import com.app.feature.turntable.action.TurntableAction;
import com.app.feature.turntable.action.TurntableStore;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import java.util.Calendar;

public final class TurntableUtils {

    public static final TurntableStore getState() {
        // Goes through the registry on each call, so the store always comes from the currently
        // registered action.
        return getTurntableAction().getState2();
    }

    public static final TurntableAction getTurntableAction() {
        Object service = ServiceRegistry.getService(TurntableAction.class);
        return (TurntableAction)service;
    }

    public static final float dpToPx(int dp) {
        Resources systemResource = Resources.getSystem();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP and the system metrics supply the device density;
        // at density 2.0, 8 dp becomes 16.0 px.
        return TypedValue.applyDimension(1, dp, systemResource.getDisplayMetrics());
    }

    // Applies the default duration of 800 ms when bit 1 of the mask is set.
    public static void setOnSafeClickListenerDefault(View view, int duration, Function1 listener, int mask, Object marker) {
        setOnSafeClickListener(view, (mask & 1) != 0 ? 800 : duration, listener);
    }

    public static final void setOnSafeClickListener(View view, int duration, Function1<? super View, Unit> listener) {
        // Each view gets its own timestamp starting at 0, so the first click passes once the time
        // since boot exceeds duration.
        Ref.LongRef lastClickTime = new Ref.LongRef();
        lastClickTime.element = 0L;
        view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                // With duration 800, a click at 1000 ms runs, one at 1500 ms (500 later) is
                // dropped, and one at 1900 ms (900 later) runs.
                if (SystemClock.elapsedRealtime() - lastClickTime.element > duration) {
                    Function1<? super View, Unit> function1 = listener;
                    if (function1 != null) {
                        function1.invoke(clicked);
                    }

                    // The time is taken after the listener returns, so a slow listener extends the
                    // blocked window.
                    lastClickTime.element = SystemClock.elapsedRealtime();
                }
            }
        });
    }

    public static final int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the dimen is absent, the id is 0 and this throws Resources.NotFoundException.
        return context.getResources().getDimensionPixelSize(resId);
    }

    // Compares with the current time when bit 1 of the mask is set.
    public static boolean isSameDayDefault(long time, long timestamp, int mask, Object marker) {
        return isSameDay(time, (mask & 1) != 0 ? System.currentTimeMillis() : timestamp);
    }

    // isToday(time[, now]) with Kotlin's default-argument mask, as AutoConnectConfig calls it.
    public static boolean isToday$default(long time, long now, int mask, Object marker) {
        return isSameDayDefault(time, now, mask, marker);
    }

    /** True while [time] lies in the current day: that day's once-a-day slot is used up. */
    public static final boolean isTimeOut(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    public static final boolean isSameDay(long time, long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH in the default time zone, so 23:59
        // and 00:01 on the next day give false.
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        calendar.setTimeInMillis(timestamp);
        return year == calendar.get(1) && month == calendar.get(2) && day == calendar.get(5);
    }
}
