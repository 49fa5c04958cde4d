package core.sdk.feature.statistics.upload;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.core.feature.activation.data.PrefsStore;
import app.core.logic.EventLogger;
import app.sdk.core.stats.util.StatsUtil;
import sdk.foundation.module.activation.impl.ActivationDidTest;
import stubs.backend.BackendServer;

/** App event statistics: on an activated device, an event committed after EventLogger.uploadLogs reaches the backend's addlogs. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    // started per test, once Robolectric has put Conscrypt first: the stand-in's TLS then runs on it
    @Before
    public void startBackend() { BackendServer.start(); }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void committedEventIsUploaded() throws Exception {
        // logs go out once the device has a DID and an install campaign ("sub", from the install referrer)
        PrefsStore.putString("sub", "test_campaign");
        ActivationDidTest.activate();
        EventLogger.INSTANCE.uploadLogs();
        String action = "test_" + UUID.randomUUID().toString().replace("-", "");
        new LogRecord(action).putField("k", "v").setPriority(1).commit();
        Path log = Paths.get(System.getProperty("backend.state"), "addlogs.jsonl");
        for (int i = 0; i < 300 && !(Files.exists(log) && new String(Files.readAllBytes(log), StandardCharsets.UTF_8).contains(action)); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // a send refused at start (backend not up yet) is retried a minute later
            shadowOf(StatsUtil.handler.getLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(new String(Files.readAllBytes(log), StandardCharsets.UTF_8).contains(action));
    }
}
