package core.sdk.feature.statistics.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorririx.feature.statistics.db.StatisticsDataBase;
import com.lorririx.logic.FreshProcess;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.core.feature.activation.data.PrefsStore;
import app.core.logic.EventLogger;
import app.sdk.core.stats.logging.LogManager;
import app.sdk.core.stats.util.StatsUtil;
import sdk.base.module.log.ConfigCenter;
import sdk.base.module.log.db.LocalCache;
import sdk.foundation.module.activation.impl.ActivationDidTest;
import stubs.backend.BackendServer;

/** App event statistics: on an activated device, an event committed after EventLogger.uploadLogs reaches the backend's addlogs.
 *  Then the upload rules: a refused send is kept in LocalCache and resent a minute later, a cached batch goes out when the
 *  network comes back, the foreground time (on_time) when the app goes to the background, and another process's events
 *  through the StatisticsProvider. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    // started per test, once Robolectric has put Conscrypt first: the stand-in's TLS then runs on it
    @Before
    public void startBackend() {
        FreshProcess.reset();
        BackendServer.start();
    }

    // a send still waiting for its answer when a test ends would keep the presenter busy (currentRequest) in the next test
    @After
    public void letSendsFinish() throws InterruptedException {
        for (int i = 0; i < 200 && LogManager.getInstance().sender.currentRequest != null; i++) {
            idleNow();
        }
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void committedEventIsUploaded() throws Exception {
        // a fresh install whose referrer has no utm_campaign (no "sub" stored): logs go out once the device has a DID
        PrefsStore.prefs = null; // an earlier test's activation.pre (its "sub") stays in this static otherwise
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
        JsonObject event = uploadedEvent(action, 0); // the app's version, from its manifest
        assertEquals("333", event.get("verc").getAsString());
        assertEquals("1.2.3.333", event.get("ver").getAsString());
    }

    private static final String ADDLOGS = "/api/log/addlogs";

    /** The backend refuses a send (HTTP 500): the batch stays in LocalCache and is sent again a minute later, then removed. */
    @Test
    public void refusedBatchStaysCachedAndIsResentAfterAMinute() throws Exception {
        LogUploadPresenter sender = startDrained();
        String action = newAction();
        BackendServer.failing.put(ADDLOGS, new int[]{500, 1});
        try {
            new LogRecord(action).putField("k", "v").setPriority(1).commit();
            for (int i = 0; i < 200 && (BackendServer.failing.get(ADDLOGS)[1] > 0 || sender.currentRequest != null); i++) {
                idleNow();
            }
            assertEquals(0, BackendServer.failing.get(ADDLOGS)[1]);
            assertTrue(cached().contains(action));
            // nothing is sent again before the minute is up
            shadowOf(StatsUtil.handler.getLooper()).idleFor(59, TimeUnit.SECONDS);
            assertNull(sender.currentRequest);
            shadowOf(StatsUtil.handler.getLooper()).idleFor(1, TimeUnit.SECONDS);
            assertNotNull(sender.currentRequest);
            waitUploaded(action);
            assertFalse(cached().contains(action));
        } finally {
            BackendServer.failing.remove(ADDLOGS);
        }
    }

    /** Offline, a committed event is only cached; the connectivity broadcast of a network back sends it. */
    @Test
    public void cachedBatchIsSentWhenTheNetworkComesBack() throws Exception {
        LogUploadPresenter sender = startDrained();
        if (sender.appContext.getApplicationContext() != RuntimeEnvironment.getApplication()) {
            // the stats singletons were made in an earlier test's Application: register again, as a fresh process's start does
            sender.registered = false;
            sender.registerReceiver();
        }
        ConnectivityManager cm = (ConnectivityManager) sender.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        String action = newAction();
        new LogRecord(action).putField("k", "v").setPriority(1).commit();
        idleNow();
        assertNull(sender.currentRequest);
        assertTrue(cached().contains(action));

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        waitUploaded(action);
        assertFalse(cached().contains(action));
    }

    /** LifecycleTracker: when the last activity stops (the app goes to the background), the foreground time is sent as on_time (seconds). */
    @Test
    public void foregroundTimeIsSentWhenTheAppGoesToTheBackground() throws Exception {
        startDrained();
        if (LogManager.getInstance().worker.context.getApplicationContext() != RuntimeEnvironment.getApplication()) {
            // LogManager registered its tracker on an earlier test's Application: register one here, as LogManager does
            new LifecycleTracker(RuntimeEnvironment.getApplication()).register();
        }
        long start = System.currentTimeMillis();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(1100);
        activity.pause().stop();
        JsonObject onTime = null;
        for (int i = 0; i < 200 && (onTime = uploadedEvent("on_time", start)) == null; i++) {
            idleNow();
        }
        assertNotNull(onTime);
        assertTrue(Integer.parseInt(onTime.get("on_time").getAsString()) >= 1);
    }

    /** Another process (process name "<pkg>:vpn"): without IPC its events are dropped (only the main process sends);
     *  with IPC on, LogRecord hands them to content://<pkg>.StatisticsProvider, whose main-process LogManager uploads them. */
    @Test
    public void otherProcessEventGoesThroughTheStatisticsProvider() throws Exception {
        startDrained();
        Context context = ConfigCenter.getContext();
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(context.getPackageName() + ":vpn", Process.myPid(), null);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        IpcHelper.initialized = false; // a fresh process reads its name once
        String dropped = newAction();
        String sent = newAction();
        try {
            new LogRecord(dropped).putField("k", "v").setPriority(1).commit();
            idleNow();
            assertFalse(IpcHelper.isMainProcess(context));
            ConfigCenter.getConfig().ipcEnabled = true;
            new LogRecord(sent).putField("k", "v").setPriority(1).commit();
            assertEquals("content://" + context.getPackageName() + ".StatisticsProvider/addlog", IpcHelper.addLogUri.toString());
            waitUploaded(sent);
        } finally {
            ConfigCenter.getConfig().ipcEnabled = false;
            IpcHelper.initialized = false;
        }
        JsonObject event = uploadedEvent(sent, 0);
        assertEquals("v", event.get("k").getAsString());
        assertFalse(event.has("KEY_LOG_PRIORITY"));
        assertFalse(uploaded().contains(dropped));
    }

    /** Activated device, logs configured by the program (EventLogger.uploadLogs); returns once the cache is sent and empty. */
    private static LogUploadPresenter startDrained() throws Exception {
        PrefsStore.putString("sub", "test_campaign");
        ActivationDidTest.activate();
        EventLogger.INSTANCE.uploadLogs();
        String warmUp = newAction();
        new LogRecord(warmUp).putField("k", "v").setPriority(1).commit();
        for (int i = 0; i < 300 && !uploaded().contains(warmUp); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // a send refused at start is retried a minute later
            shadowOf(StatsUtil.handler.getLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(uploaded().contains(warmUp));
        LogUploadPresenter sender = LogManager.getInstance().sender;
        for (int i = 0; i < 200 && (sender.currentRequest != null || !cached().isEmpty()); i++) {
            idleNow();
        }
        assertEquals("", cached());
        return sender;
    }

    private static String newAction() {
        return "test_" + UUID.randomUUID().toString().replace("-", "");
    }

    /** Runs what is due now on the main and the statistics threads (the clock stands still). */
    private static void idleNow() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        shadowOf(StatsUtil.handler.getLooper()).idle();
        Thread.sleep(25);
    }

    private static void waitUploaded(String action) throws Exception {
        for (int i = 0; i < 200 && !uploaded().contains(action); i++) {
            idleNow();
        }
        assertTrue(uploaded().contains(action));
        for (int i = 0; i < 200 && cached().contains(action); i++) idleNow(); // the sent row's delete: after the reply, on the statistics thread
    }

    private static String uploaded() throws IOException {
        Path log = Paths.get(System.getProperty("backend.state"), "addlogs.jsonl");
        return Files.exists(log) ? new String(Files.readAllBytes(log), StandardCharsets.UTF_8) : "";
    }

    /** The last uploaded event with this action among batches received since a time. */
    private static JsonObject uploadedEvent(String action, long since) throws IOException {
        JsonObject found = null;
        for (String line : uploaded().split("\n")) {
            if (line.isEmpty()) continue;
            JsonObject batch = JsonParser.parseString(line).getAsJsonObject();
            if (batch.get("received").getAsLong() < since) continue;
            for (com.google.gson.JsonElement e : batch.getAsJsonArray("events")) {
                if (action.equals(e.getAsJsonObject().get("action").getAsString())) found = e.getAsJsonObject();
            }
        }
        return found;
    }

    /** The data of the cached batches (LocalCache), oldest first, read off the main thread as Room wants. */
    private static String cached() throws InterruptedException {
        StringBuilder rows = new StringBuilder();
        Thread reader = new Thread(() -> {
            LocalCache first = StatisticsDataBase.getInstance().localCacheDao().getFirst();
            if (first != null) rows.append(first.getDataJson());
        });
        reader.start();
        reader.join();
        return rows.toString();
    }
}
