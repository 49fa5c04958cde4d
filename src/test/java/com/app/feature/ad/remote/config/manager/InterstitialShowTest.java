package com.app.feature.ad.remote.config.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.core.logic.manager.AdHelper;
import app.sdk.remote.config.RemoteConfigManager;
import com.google.android.gms.ads.AdActivity;
import sdk.base.module.log.ConfigCenter;
import com.lorririx.feature.ad.admob.adapter.R;
import com.lorririx.feature.ad.admob.adapter.activity.FullAdActivity;
import com.lorririx.logic.FreshProcess;
import com.app.feature.ad.mediator.impl.MediationConfigFetchTest;
import kotlin.Unit;
import stubs.backend.BackendServer;

/** An interstitial loaded through AdPlacementManager (as AdHelper asks for it) and shown in the ad activity. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialShowTest {
    @Before
    public void startBackend() {
        FreshProcess.reset();
        BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    /** Shown, then clicked: the click is counted (clicked_int_ad sent) and the CTR rule turns the interstitials off. */
    @Test
    public void interstitialLoadedAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediationConfigFetchTest.awaitConfig();
        awaitRemoteConfig();
        // no interstitial once a day's clicks reach 1 at a CTR of 50 %; test_int: no cooldown between two shows
        RemoteConfigManager.INSTANCE.updateRemoteConfig("{\"ad_ctr_control\":{\"utime\":1765400003,\"ad_ctr_control_value\":{\"clicks\":1,\"ctr\":0.5}},"
                + "\"app_ad_control\":{\"utime\":1765400003,\"app_interstitial\":{\"switch\":true},"
                + "\"test_int\":{\"max_new\":5,\"max_old\":5,\"cd_new\":0,\"cd_old\":0,\"skip_master_max\":1,\"skip_master_cd\":1}}}");
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, prepare("test_int"));
        assertTrue(AdHelper.INSTANCE.isAdReady("test_int"));

        assertTrue(AdHelper.INSTANCE.showInterstitialAd("test_int"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.android.gms.ads.AdActivity", started.getComponent().getClassName());

        List<String> events = new CopyOnWriteArrayList<>();
        ConfigCenter.getConfig().callback = (action, params) -> events.add(params.get("event"));
        ActivityController<AdActivity> shown = Robolectric.buildActivity(AdActivity.class, started).setup();
        ((ViewGroup) shown.get().findViewById(android.R.id.content)).getChildAt(0).performClick(); // the user taps the ad
        for (int i = 0; i < 250 && !events.contains("clicked_int_ad"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.contains("clicked_int_ad"));
        shown.pause().stop().destroy();
        assertEquals("1 click in 1 show: no more interstitials today", Boolean.FALSE, prepare("test_int"));
        // the rule off again for the next test (this JVM keeps the config and the ad prefs)
        RemoteConfigManager.INSTANCE.updateRemoteConfig("{\"ad_ctr_control\":{\"utime\":1765400004,\"ad_ctr_control_value\":{\"value\":0}}}");
    }

    /** connect_1_int loads through the parallel loader (parallelCount 2): a tap on the shown ad is reported as a click. */
    @Test
    public void parallelLoadedInterstitialClickReportedAsClick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediationConfigFetchTest.awaitConfig();
        awaitRemoteConfig();
        RemoteConfigManager.INSTANCE.updateRemoteConfig("{\"app_ad_control\":{\"utime\":1765400005,\"app_interstitial\":{\"switch\":true},"
                + "\"connect_1_int\":{\"max_new\":5,\"max_old\":5,\"cd_new\":0,\"cd_old\":0,\"skip_master_max\":1,\"skip_master_cd\":1}}}");
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, prepare("connect_1_int"));
        List<String> acts = new CopyOnWriteArrayList<>();
        ConfigCenter.getConfig().callback = (action, params) -> {
            if ("ad_mediator_action".equals(action)) acts.add(params.get("act"));
        };
        assertTrue(AdHelper.INSTANCE.showInterstitialAd("connect_1_int"));
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<AdActivity> shown = Robolectric.buildActivity(AdActivity.class, started).setup();
        ((ViewGroup) shown.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        for (int i = 0; i < 250 && !acts.contains("click"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(acts.toString(), acts.contains("click"));
        shown.pause().stop().destroy();
    }

    private static void awaitRemoteConfig() throws InterruptedException {
        for (int i = 0; i < 200 && (RemoteConfigManager.activeRequest != null || !RemoteConfigManager.remoteConfig.containsKey("app_ad_control")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static Boolean prepare(String placementId) throws InterruptedException {
        Boolean[] result = new Boolean[1];
        AdHelper.INSTANCE.prepareInterstitialAd(placementId, ok -> {
            result[0] = ok;
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result[0];
    }

    /** An AdMob interstitial whose ext sets fake_full_ad is a native ad shown in FullAdActivity; its close button, or the app going to the background, closes it. */
    @Test
    public void fakeInterstitialShownInFullAdActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediationConfigFetchTest.awaitConfig();
        awaitRemoteConfig();
        // fake_int: no cooldown between two shows
        RemoteConfigManager.INSTANCE.updateRemoteConfig("{\"app_ad_control\":{\"utime\":1765400003,"
                + "\"app_interstitial\":{\"switch\":true},"
                + "\"fake_int\":{\"max_new\":5,\"max_old\":5,\"cd_new\":0,\"cd_old\":0,\"skip_master_max\":1,\"skip_master_cd\":1}}}");
        ShadowLooper.idleMainLooper();

        ActivityController<FullAdActivity> shown = showFake(app);
        View close = shown.get().findViewById(R.id.ad_close);
        close.performClick();
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();

        // VpnApplication finishes the fake interstitial left on top when the app goes to the background
        shown = showFake(app);
        assertFalse(shown.get().isFinishing());
        shown.pause().stop();
        assertTrue(shown.get().isFinishing());
    }

    private static ActivityController<FullAdActivity> showFake(Application app) throws InterruptedException {
        assertEquals(Boolean.TRUE, prepare("fake_int"));
        assertTrue(AdHelper.INSTANCE.showInterstitialAd("fake_int"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FullAdActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FullAdActivity.class, started).setup();
    }
}
