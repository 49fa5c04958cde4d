package com.lorririx.logic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.BackendServer;

/**
 * The speed test (NetworkTestActivity, SpeedTestFragment tab): nearest test point, ping/jitter, download and upload
 * against the backend stand-in, then TestResultActivity (request 1001) with the results; the result formatting;
 * the connection check tab (NetworkTestFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestScreenTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void runsSpeedTestAndOpensResult() throws Exception {
        NetworkTestActivity activity = Robolectric.buildActivity(NetworkTestActivity.class).setup().get();
        idle(500);
        SpeedTestFragment fragment = fragment(activity, SpeedTestFragment.class);
        assertNotNull("speed test tab", fragment);

        long deadline = System.currentTimeMillis() + 30_000;
        while (!fragment.getCanStartTest() && System.currentTimeMillis() < deadline) idle(200);
        assertTrue("test point selected", fragment.getCanStartTest());

        // shorter measurements: the fragment's engine gets the asset's settings with 2 s per transfer and 3 pings
        org.json.JSONObject settings = new org.json.JSONObject(SpeedTestFragment.Companion.readAsset("SpeedtestConfig.json"));
        settings.put("time_dl_max", 2).put("time_ul_max", 2).put("count_ping", 3).put("dl_graceTime", 0.5).put("ul_graceTime", 0.5);
        fragment.getMSpeedTest().setConfig(new lib.speed.core.test.config.SpeedTestConfig(settings));
        idle(1000); // the GO button ignores clicks in the first 800 ms of (Robolectric) uptime
        fragment.requireView().findViewById(com.lorririx.logic.R.id.buttonLayout).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent result = null;
        deadline = System.currentTimeMillis() + 120_000;
        while (result == null && System.currentTimeMillis() < deadline) {
            idle(200);
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null) result = started.intent;
        }
        assertNotNull("result screen started", result);
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        System.out.println("speed test result: dl=" + result.getStringExtra("dl") + " ul=" + result.getStringExtra("ul")
                + " ping=" + result.getStringExtra("ping") + " jitter=" + result.getStringExtra("jitters"));
        assertTrue(Double.parseDouble(result.getStringExtra("dl")) > 0);
        assertTrue(Double.parseDouble(result.getStringExtra("ul")) > 0);
    }

    /**
     * Three test points: a far one listed first, a near one, a dead one. The test runs against the near one (the list
     * is nearest first after selection), and the upload speed shown is what that point received (it reads 2 MB/s a stream).
     */
    @Test
    public void testsTheNearestPointAndCountsWhatItReceived() throws Exception {
        AtomicLong farReceived = new AtomicLong(), nearReceived = new AtomicLong();
        HttpServer far = testPoint(150, farReceived), near = testPoint(0, nearReceived);
        int dead;
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            dead = closed.getLocalPort();
        }
        String serverList = app.logic.feature.config.remote.SpeedTestConfig.INSTANCE.getServeList();
        HomeScreenTest.setRemoteValue("fun_speed_test", "server_list", "[{\"name\":\"far\",\"server\":\"http://127.0.0.1:" + far.getAddress().getPort()
                + "/\"},{\"name\":\"near\",\"server\":\"http://127.0.0.1:" + near.getAddress().getPort()
                + "/\"},{\"name\":\"dead\",\"server\":\"http://127.0.0.1:" + dead + "/\"}]");
        try {
            NetworkTestActivity activity = Robolectric.buildActivity(NetworkTestActivity.class).setup().get();
            SpeedTestFragment fragment = fragment(activity, SpeedTestFragment.class);
            long deadline = System.currentTimeMillis() + 30_000;
            while (!fragment.getCanStartTest() && System.currentTimeMillis() < deadline) idle(200);
            org.json.JSONObject settings = new org.json.JSONObject(SpeedTestFragment.Companion.readAsset("SpeedtestConfig.json"));
            settings.put("test_order", "P_U").put("count_ping", 3).put("time_ul_max", 2).put("ul_graceTime", 0).put("ul_ckSize", 1);
            fragment.getMSpeedTest().setConfig(new lib.speed.core.test.config.SpeedTestConfig(settings));
            idle(1000);
            fragment.requireView().findViewById(com.lorririx.logic.R.id.buttonLayout).performClick();
            ShadowActivity.IntentForResult result = null;
            deadline = System.currentTimeMillis() + 120_000;
            while (result == null && System.currentTimeMillis() < deadline) {
                idle(200);
                result = shadowOf(activity).getNextStartedActivityForResult();
            }
            assertNotNull("result screen started", result);
            double ul = Double.parseDouble(result.intent.getStringExtra("ul"));
            System.out.println("upload shown " + ul + " Mbps; the near point received " + nearReceived.get() + " bytes, the far one " + farReceived.get());
            assertTrue("the near point was tested", nearReceived.get() > 0 && farReceived.get() == 0);
            // at most what 3 streams of 2 MB/s deliver, with the config's overhead factor 1.06
            assertTrue("upload " + ul, ul > 0 && ul <= 3 * RATE * 8 * 1.06 / 1e6 * 1.1);
        } finally {
            far.stop(0);
            near.stop(0);
            HomeScreenTest.setRemoteValue("fun_speed_test", "server_list", serverList); // for the class's other tests (this JVM keeps the config)
        }
    }

    private static final long RATE = 2_000_000; // bytes a second a stream

    /** A LibreSpeed test point on this machine: answers after delayMs, reads request bodies at RATE and counts them. */
    private static HttpServer testPoint(long delayMs, AtomicLong received) throws java.io.IOException {
        HttpServer server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try (java.io.InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[16 * 1024];
                long start = System.nanoTime(), total = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    received.addAndGet(n);
                    total += n;
                    long ahead = start + total * 1_000_000_000L / RATE - System.nanoTime();
                    if (ahead > 0) Thread.sleep(ahead / 1_000_000, (int) (ahead % 1_000_000));
                }
                Thread.sleep(delayMs);
                exchange.sendResponseHeaders(200, -1);
            } catch (InterruptedException | java.io.IOException e) {
                // the client gave the chunk up
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    @Test
    public void resultIsFormattedByItsSize() throws Exception {
        NetworkTestActivity activity = Robolectric.buildActivity(NetworkTestActivity.class).setup().get();
        SpeedTestFragment fragment = fragment(activity, SpeedTestFragment.class);
        Method format = SpeedTestFragment.class.getDeclaredMethod("format", double.class);
        format.setAccessible(true);
        assertEquals("0", format.invoke(fragment, 0.0));
        assertEquals("5.68", format.invoke(fragment, 5.678));
        assertEquals("56.8", format.invoke(fragment, 56.78));
        assertEquals("568", format.invoke(fragment, 567.8));
    }

    @Test
    public void connectionCheckRunsItsFourChecks() throws Exception {
        NetworkTestActivity activity = Robolectric.buildActivity(NetworkTestActivity.class).setup().get();
        idle(500);
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(com.lorririx.logic.R.id.viewPager)).setCurrentItem(1, false);
        idle(1500);
        NetworkTestFragment fragment = fragment(activity, NetworkTestFragment.class);
        assertNotNull("connection check tab", fragment);
        View root = fragment.requireView();
        root.findViewById(com.lorririx.logic.R.id.buttonLayout).performClick();
        long deadline = System.currentTimeMillis() + 120_000;
        while (root.findViewById(com.lorririx.logic.R.id.btnResult).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < deadline) idle(200);
        assertEquals(View.VISIBLE, root.findViewById(com.lorririx.logic.R.id.btnResult).getVisibility());
        StringBuilder passed = new StringBuilder();
        for (NetworkTestFragment.TestItem item : fragment.getTestList()) passed.append(item.getTag()).append('=').append(item.getPassed()).append(' ');
        System.out.println("connection check: " + passed);
        assertTrue(passed.toString().contains("google=true"));
        assertTrue(passed.toString().contains("facebook=true"));
    }

    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /** Lets the background threads work and runs what they posted to the main thread. */
    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
