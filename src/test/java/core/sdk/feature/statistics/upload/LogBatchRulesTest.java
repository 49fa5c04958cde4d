package core.sdk.feature.statistics.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.lorririx.feature.statistics.db.StatisticsDataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.sdk.core.stats.config.LogRequest;
import app.sdk.core.stats.util.StatsUtil;
import app.sdk.feature.host.api.HostProvider;
import app.sdk.feature.host.api.TextResolver;
import framework.module.service.registry.ServiceRegistry;
import sdk.base.module.log.ConfigCenter;
import sdk.base.module.log.db.CacheDao;
import sdk.base.module.log.db.LocalCache;

/** Batching and expiry rules of the app-event statistics: a batch is due at 10 events or when older than 3 s; cached batches older than 72 h are dropped. */
@RunWith(RobolectricTestRunner.class)
public class LogBatchRulesTest {

    public static class Host implements HostProvider {
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public TextResolver getResolver() { return null; }
    }

    @Before
    public void setUp() {
        ServiceRegistry.getInstance().serviceMap.put(HostProvider.class, Host.class);
        ConfigCenter.getInstance().init(new LogRequest.Builder().build());
    }

    private static Map<String, String> event(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("k", "v");
        return map;
    }

    @Test
    public void batchIsDueAtTenEventsOrWhenOld() {
        LogBatch batch = new LogBatch();
        for (int i = 0; i < 9; i++) batch.addLogMap(event("a"));
        assertFalse(batch.shouldUpload());
        batch.addLogMap(event("a"));
        assertTrue(batch.shouldUpload());

        LogBatch small = new LogBatch();
        small.addLogMap(event("b"));
        assertFalse(small.shouldUpload());
        small.logTime -= 3001;
        assertTrue(small.shouldUpload());
        assertTrue(small.encode().endsWith("|#|"));
    }

    @Test
    public void cachedBatchesOlderThan72HoursAreDropped() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        long now = System.currentTimeMillis();
        LocalCache old = new LocalCache();
        old.setTimeIndex(now - 73L * 3600 * 1000);
        old.setDataJson("{}");
        LocalCache recent = new LocalCache();
        recent.setTimeIndex(now - 3600 * 1000);
        recent.setDataJson("{}");
        CacheDao dao = StatisticsDataBase.getInstance().localCacheDao();
        background(() -> { dao.insert(old); dao.insert(recent); });

        new LogUploadPresenter();
        shadowOf(StatsUtil.handler.getLooper()).idle();

        LocalCache[] first = new LocalCache[1];
        background(() -> first[0] = dao.getFirst());
        assertEquals(recent.timeIndex, first[0].timeIndex);
    }

    private static void background(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }
}
