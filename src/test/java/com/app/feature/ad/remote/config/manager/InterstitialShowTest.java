package com.app.feature.ad.remote.config.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.logic.manager.AdHelper;
import com.app.feature.ad.mediator.impl.MediationConfigFetchTest;
import kotlin.Unit;
import stubs.backend.BackendServer;

/** Job 3: an interstitial loaded through AdPlacementManager (as AdHelper asks for it) and shown in the ad activity. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialShowTest {
    @Before
    public void startBackend() { BackendServer.start(); }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void interstitialLoadedAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediationConfigFetchTest.awaitConfig();
        Boolean[] result = new Boolean[1];
        AdHelper.INSTANCE.prepareInterstitialAd("test_int", ok -> {
            result[0] = ok;
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 100 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(Boolean.TRUE, result[0]);
        assertTrue(AdHelper.INSTANCE.isAdReady("test_int"));

        assertTrue(AdHelper.INSTANCE.showInterstitialAd("test_int"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.android.gms.ads.AdActivity", started.getComponent().getClassName());
    }
}
