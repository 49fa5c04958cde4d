package ikil.ikiq.ikih.ikih.ikii.ikig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.core.logic.manager.AdHelper;
import app.sdk.remote.config.RemoteConfigManager;
import com.app.feature.ad.mediator.impl.MediationConfigFetchTest;
import kotlin.Unit;
import stubs.backend.BackendServer;

/** The show caps and cooldowns of AdControl, from remote config, stop an interstitial show once reached. */
@RunWith(RobolectricTestRunner.class)
public class AdControlCapTest {
    @Before
    public void startBackend() { BackendServer.start(); }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void placementCapStopsTheThirdShow() throws Exception {
        awaitRemoteConfig();
        // test_int: 2 shows a day, no cooldown; the app-wide rules are skipped for it
        RemoteConfigManager.INSTANCE.updateRemoteConfig("{\"app_ad_control\":{\"utime\":1765400001,"
                + "\"app_interstitial\":{\"switch\":true},"
                + "\"test_int\":{\"max_new\":2,\"max_old\":2,\"cd_new\":0,\"cd_old\":0,\"skip_master_max\":1,\"skip_master_cd\":1}}}");
        ShadowLooper.idleMainLooper();

        assertTrue(prepare());
        assertTrue(AdHelper.INSTANCE.showInterstitialAd("test_int"));
        assertTrue(prepare());
        assertTrue(AdHelper.INSTANCE.showInterstitialAd("test_int"));
        // cap reached: neither loaded nor shown again today
        assertFalse(prepare());
        assertFalse(AdHelper.INSTANCE.showInterstitialAd("test_int"));
    }

    @Test
    public void cooldownStopsTheNextShowUntilItHasPassed() throws Exception {
        awaitRemoteConfig();
        // wheel_int: 3 seconds between two shows (AdControl reads the wall clock)
        RemoteConfigManager.INSTANCE.updateRemoteConfig("{\"app_ad_control\":{\"utime\":1765400002,"
                + "\"app_interstitial\":{\"switch\":true},"
                + "\"wheel_int\":{\"max_new\":5,\"max_old\":5,\"cd_new\":3,\"cd_old\":3,\"skip_master_max\":1,\"skip_master_cd\":1}}}");
        ShadowLooper.idleMainLooper();

        assertTrue(prepare("wheel_int"));
        assertTrue(AdHelper.INSTANCE.showInterstitialAd("wheel_int"));
        assertTrue(prepare("wheel_int"));
        assertFalse(AdHelper.INSTANCE.showInterstitialAd("wheel_int"));
        Thread.sleep(3100);
        assertTrue(AdHelper.INSTANCE.showInterstitialAd("wheel_int"));
    }

    private static void awaitRemoteConfig() throws InterruptedException {
        MediationConfigFetchTest.awaitConfig();
        // the start's remote config fetch has answered (it would replace the section set by the test)
        for (int i = 0; i < 200 && (RemoteConfigManager.activeRequest != null || !RemoteConfigManager.remoteConfig.containsKey("app_ad_control")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static boolean prepare() throws InterruptedException {
        return prepare("test_int");
    }

    private static boolean prepare(String placement) throws InterruptedException {
        Boolean[] result = new Boolean[1];
        AdHelper.INSTANCE.prepareInterstitialAd(placement, ok -> {
            result[0] = ok;
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(true, result[0] != null);
        return result[0];
    }
}
