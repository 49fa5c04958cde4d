package app.core.feature.business.monetize.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.logic.manager.AdHelper;
import com.app.feature.ad.mediator.impl.MediationConfigFetchTest;
import kotlin.Unit;
import stubs.backend.BackendServer;

/** The native cache (NativeAdManager) and the reward cache (RewardAdManager) with the reward callback on close. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
    @Before
    public void startBackend() { BackendServer.start(); }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void nativeAdLoadedAndTaken() throws Exception {
        MediationConfigFetchTest.awaitConfig();
        Boolean[] result = new Boolean[1];
        NativeAdManager.load("test_nat", loaded -> result[0] = loaded);
        for (int i = 0; i < 500 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(Boolean.TRUE, result[0]);
        assertTrue(NativeAdManager.isReady("test_nat"));
        AdInfo ad = NativeAdManager.take("test_nat");
        assertNotNull(ad);
        assertFalse(NativeAdManager.isReady("test_nat"));
    }

    @Test
    public void rewardGivenWhenTheRewardedAdCloses() throws Exception {
        MediationConfigFetchTest.awaitConfig();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Boolean[] result = new Boolean[1];
        AdHelper.INSTANCE.prepareRewardAd("spin_reward", loaded -> {
            result[0] = loaded;
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(Boolean.TRUE, result[0]);
        assertTrue(AdHelper.INSTANCE.isRewardAdReady("spin_reward"));

        boolean[] rewarded = new boolean[1];
        AdHelper.INSTANCE.showRewardAd(host, "spin_reward", () -> {
            rewarded[0] = true;
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper();
        assertTrue(rewarded[0]);
        assertFalse(RewardAdManager.isLoaded("spin_reward"));
    }
}
