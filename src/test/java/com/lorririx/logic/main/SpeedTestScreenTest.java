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
