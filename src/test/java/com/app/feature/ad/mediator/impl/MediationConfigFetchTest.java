package com.app.feature.ad.mediator.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.core.ad.mediation.sdk.api.AdManager;
import framework.module.service.registry.ServiceRegistry;
import stubs.backend.BackendServer;

/** At the program's start InitHelper → AdHelper.initAds starts the ad manager, which fetches the mediation config and caches it. */
@RunWith(RobolectricTestRunner.class)
public class MediationConfigFetchTest {
    @Before
    public void startBackend() { BackendServer.start(); }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void configFetchedAtStartAndCachedInPrefs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        AdManagerImpl manager = awaitConfig();
        // the stand-in's config (versioncode 7), replacing the bundled default (versioncode 0)
        assertEquals("7", manager.getVersion());
        String cached = app.getSharedPreferences("ad_sp", 0).getString("ad_config_key", "");
        assertTrue(cached, cached.contains("admob-home-int"));
        assertTrue("the request for 'us' only: the device's country sent", cached.contains("fb-home-int"));
    }

    /** Runs the start-up work the Application posted and waits until the ad manager holds the backend's mediation config. */
    public static AdManagerImpl awaitConfig() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        AdManagerImpl manager = (AdManagerImpl) ServiceRegistry.getService(AdManager.class);
        for (int i = 0; i < 300 && !"7".equals(manager.getVersion()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets the manager's own retry (1 s after a failed request) run
            Thread.sleep(50);
        }
        return manager;
    }
}
