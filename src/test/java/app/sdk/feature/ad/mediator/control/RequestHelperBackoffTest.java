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
import app.core.feature.business.monetize.ad.format.AdInfo;
import com.app.feature.ad.mediator.impl.AdManagerImpl;
import com.app.feature.ad.mediator.impl.MediationConfigFetchTest;
import stubs.backend.BackendServer;

/** Job 2: loading with the no-fill back-off: a "high"-priced request that had too many no-fills is skipped by the waterfall. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperBackoffTest {
    @Before
    public void startBackend() { BackendServer.start(); }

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
        for (int i = 0; i < 100 && !loaded[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        AdInfo ad = loader.getAd();
        assertNotNull(ad);
        assertEquals("admob-priced-free", ((com.google.android.gms.ads.InterstitialAd) ad.getAd()).getAdUnitId());
    }
}
