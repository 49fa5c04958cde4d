package app.sdk.feature.ad.mediator.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.lorririx.feature.ad.mediator.entity.AdRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.ad.mediation.sdk.api.AdLoader;
import app.sdk.feature.ad.mediator.adapter.facebook.AdConfig;
import app.sdk.feature.ad.mediator.adapter.facebook.AdLoadState;
import app.sdk.remote.config.RemoteConfigManager;
import app.core.feature.business.monetize.ad.format.AdInfo;
import com.app.feature.ad.mediator.impl.AdManagerImpl;
import com.app.feature.ad.mediator.impl.MediationConfigFetchTest;
import com.lorririx.logic.FreshProcess;
import stubs.backend.BackendServer;

/** Loading with the no-fill back-off: a "high"-priced request that had too many no-fills is skipped by the waterfall. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperBackoffTest {
    @Before
    public void startBackend() {
        FreshProcess.reset();
        BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void tooManyNoFillsSkipThePricedRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdManagerImpl manager = MediationConfigFetchTest.awaitConfig();
        AdRequest high = new Gson().fromJson("{\"platform\":\"admob\",\"unitid\":\"admob-priced-high\",\"ext\":\"{\\\"price\\\":\\\"high\\\"}\"}", AdRequest.class);

        // the loader records each failed request; only the platform's no-fill code (AdMob 3) counts
        RequestHelper.recordRequest(high, false, 0);
        assertEquals(0, RequestHelper.INSTANCE.getFailCount("high"));
        for (int i = 0; i < 7; i++) {
            RequestHelper.recordRequest(high, false, 3);
        }
        assertFalse(RequestHelper.isSkipped(high));
        RequestHelper.recordRequest(high, false, 3); // the 8th no-fill (first_check_count 8): skipped for 1 day
        assertTrue(RequestHelper.isSkipped(high));
        assertEquals(4, RequestHelper.INSTANCE.getCurrentCheckCount("high"));
        assertEquals(2, RequestHelper.INSTANCE.getCurrentSkipDay("high"));

        // the waterfall of priced_int now passes over the skipped request and fills from the next one
        AdLoader loader = manager.createLoader(app, "priced_int");
        boolean[] loaded = new boolean[1];
        loader.setListener(new AdLoader.Listener() {
            @Override
            public void onLoaded() { loaded[0] = true; }
        });
        loader.loadAd();
        for (int i = 0; i < 500 && !loaded[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        AdInfo ad = loader.getAd();
        assertNotNull(ad);
        assertEquals("admob-priced-free", ((com.google.android.gms.ads.InterstitialAd) ad.getAd()).getAdUnitId());
    }

    /** The Facebook adapters' own no-fill back-off (AdLoadState, remote config buss/fb_ad), as the waterfall runs them. */
    @Test
    public void facebookNoFillsBackOffEveryFacebookLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdManagerImpl manager = MediationConfigFetchTest.awaitConfig();
        // the start's remote config fetch has brought buss/fb_ad (err_code_to_stat "1001", the network's no-fill code)
        for (int i = 0; i < 200 && RemoteConfigManager.INSTANCE.getFunction("buss", "fb_ad").getString("err_code_to_stat", null) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        AdLoader noFill = manager.createLoader(app, "fb_nofill_int");
        AdLoader fb = manager.createLoader(app, "fb_int");

        // each no-fill counts; the 20th (first_check_count) backs Facebook off for first_skip_day (10) days
        for (int i = 1; i < 20; i++) {
            assertFalse(load(noFill));
            assertEquals(i, AdConfig.INSTANCE.getFbTotalFailCount());
        }
        assertFalse(AdLoadState.shouldSkipLoadFb());
        assertFalse(load(noFill));
        assertTrue(AdLoadState.shouldSkipLoadFb());
        assertEquals(10, AdConfig.INSTANCE.getCurrentCheckCount());
        assertEquals(20, AdConfig.INSTANCE.getCurrentSkipDay());

        // while backed off no Facebook load reaches the network, not even one that would fill
        assertFalse(load(fb));
        assertFalse(load(noFill));
        assertEquals(0, AdConfig.INSTANCE.getFbTotalFailCount());

        // once the skip days are over (end time passed) Facebook loads again, and a fill clears the record
        AdConfig.INSTANCE.setSkipLoadFbEndTime(System.currentTimeMillis() - 1);
        assertTrue(load(fb));
        assertFalse(AdLoadState.shouldSkipLoadFb());
        assertEquals(20, AdConfig.INSTANCE.getCurrentCheckCount());
        assertEquals(10, AdConfig.INSTANCE.getCurrentSkipDay());
    }

    private static boolean load(AdLoader loader) throws InterruptedException {
        Boolean[] result = new Boolean[1];
        loader.setListener(new AdLoader.Listener() {
            @Override
            public void onLoaded() { result[0] = true; }

            @Override
            public void onError(int code, String message) { result[0] = false; }
        });
        loader.loadAd();
        for (int i = 0; i < 500 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(result[0]);
        return result[0];
    }
}
