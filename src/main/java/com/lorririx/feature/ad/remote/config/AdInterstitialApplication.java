/*
 * On each application start, stores the current time under CONFIG_FIRST_TIME in AdPrefs unless a
 * non-zero value is already there, so the first recorded time is kept.
 */
package com.lorririx.feature.ad.remote.config;

import android.app.Application;

import app.sdk.feature.ad.interstitial.core.util.AdPrefs;

/**
 * 记录广告配置首次使用的时间戳
 */
public final class AdInterstitialApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (AdPrefs.INSTANCE.getLong("CONFIG_FIRST_TIME", 0L) == 0L) {
            long currentTimeMillis = System.currentTimeMillis();
            AdPrefs.INSTANCE.putLong("CONFIG_FIRST_TIME", currentTimeMillis);
        }
    }

    public static final class Companion {

        public Companion() {
        }

    }

}
