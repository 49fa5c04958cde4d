/*
 * Tracks how long the app stays in the foreground by counting started activities, and records an
 * "on_time" log event when the last visible activity stops. It also flushes the shared LogManager
 * when the system reports memory pressure. None of the callbacks fire until register() is called,
 * and activity tracking needs the application context to be an Application.
 */
package core.sdk.feature.statistics.upload;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import app.sdk.core.stats.logging.LogManager;

public class LifecycleTracker implements ComponentCallbacks2, Application.ActivityLifecycleCallbacks {

    public Context context;
    /**
     * Zero whenever no session is open; it is set when the first activity starts and reset after
     * the last one stops.
     */
    public long startTime = 0;
    /**
     * Number of activities that are started but not yet stopped.
     */
    public int activityCount = 0;

    public LifecycleTracker(Context context) {
        this.context = context;
    }

    public void register() {
        context.registerComponentCallbacks(this);
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_RUNNING_LOW and every higher level, including the background and UI-hidden
        // levels, flush the buffered logs. RUNNING_MODERATE does not.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            LogManager.getInstance().flush();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // Only the transition from zero to one started activity opens a session. Moving between
        // activities leaves the start time as it is.
        if (activityCount == 1) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            // For example, a start at 10,000 ms and a stop at 75,500 ms give 65,500 ms, which is
            // logged as on_time "65" because integer division drops the fraction of a second.
            long onTime = (System.currentTimeMillis() - startTime);
            if (onTime > 0) {
                new LogRecord("on_time")
                        .putField("on_time", String.valueOf(onTime / 1000))
                        .setPriority(1)
                        .commit();
            } else {
                // When the measured time is zero or negative, no event is recorded and the
                // buffered logs are only flushed.
                LogManager.getInstance().flush();
            }
            startTime = 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
