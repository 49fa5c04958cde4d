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
        if (AdPrefs.prefs.getLong2("CONFIG_FIRST_TIME", 0L) == 0L) {
            long currentTimeMillis = System.currentTimeMillis();
            AdPrefs.prefs.putLong2("CONFIG_FIRST_TIME", currentTimeMillis);
        }
    }

    public static final class Companion {

        public Companion() {
        }

    }

}
