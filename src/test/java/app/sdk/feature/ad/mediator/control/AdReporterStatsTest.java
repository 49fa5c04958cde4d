package app.sdk.feature.ad.mediator.control;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.UUID;

import app.core.feature.activation.data.PrefsStore;
import app.core.feature.business.monetize.ad.manager.NativeAdManager;
import app.core.logic.EventLogger;
import app.sdk.core.stats.util.StatsUtil;
import com.app.feature.ad.mediator.impl.MediationConfigFetchTest;
import sdk.foundation.module.activation.impl.ActivationDidTest;
import stubs.backend.BackendServer;

/** An ad event (AdReporter, here the native cache's "ad_native_show" miss) goes through the statistics pipeline to the backend's addlogs. */
@RunWith(RobolectricTestRunner.class)
public class AdReporterStatsTest {
    @Before
    public void startBackend() { BackendServer.start(); }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void adEventReachesTheStatisticsUpload() throws Exception {
        MediationConfigFetchTest.awaitConfig();
        // logs go out once the device is activated and has its install campaign
        PrefsStore.putString("sub", "test_campaign");
        ActivationDidTest.activate();
        EventLogger.INSTANCE.uploadLogs();

        String placement = "stat_" + UUID.randomUUID().toString().replace("-", "");
        NativeAdManager.take(placement); // nothing cached: ad_native_show fail, no_fill
        Path log = Paths.get(System.getProperty("backend.state"), "addlogs.jsonl");
        for (int i = 0; i < 300 && !(Files.exists(log) && new String(Files.readAllBytes(log), StandardCharsets.UTF_8).contains(placement)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the batch goes out after its flush delay
            shadowOf(StatsUtil.handler.getLooper()).idle();
            Thread.sleep(50);
        }
        String line = Files.readAllLines(log, StandardCharsets.UTF_8).stream().filter(l -> l.contains(placement)).findFirst().orElse("");
        assertTrue(line, line.contains("ad_native_show") && line.contains("no_fill"));
    }
}
