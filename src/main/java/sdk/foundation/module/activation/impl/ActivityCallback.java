package sdk.foundation.module.activation.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Registered when the activation config names an activity class: starts activation when that activity is created. */
public class ActivityCallback implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Activation activation = Activation.getInstance();
        if (activation != null && activation.getConfig() != null
                && activity.getClass() == activation.getConfig().getActivityClass()) {
            activation.onActivationStart();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
