package com.lorririx.logic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import com.lorririx.logic.FreshProcess;
import com.lorririx.logic.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.logic.InitHelper;
import stubs.backend.BackendServer;
import vpn.app.notification.helper.AppPref;

/** The launcher's splash with the privacy agreement and the auto-connect choice, then "enter" (the SDK install was refused at start). */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void startBackend() {
        FreshProcess.reset();
        BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void agreementAutoConnectChoiceAndEnter() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle(); // the start-up work the Application posted (SDK install: refused)
        assertEquals(-1, InitHelper.INSTANCE.getInitState());
        AppPref.INSTANCE.setNeedShowNewUserGuide(true); // a first start (the prefs object outlives earlier tests of this JVM)
        // today's auto-connect on entering (remote config: at most 1 a day) is used up: the agreement is shown
        AppPref.INSTANCE.setEnterAutoConnectCount(System.currentTimeMillis() + "#1");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.newUserLayout).getVisibility());
        assertEquals("I agree to the Privacy Policy", ((TextView) splash.findViewById(R.id.privatePolicyTv)).getText().toString());
        View autoConnect = splash.findViewById(R.id.selectedIv);
        assertTrue("auto-connect is chosen by default", autoConnect.isSelected());

        splash.findViewById(R.id.selectedLayout).performClick();
        assertFalse(autoConnect.isSelected());
        assertEquals("Enter", ((TextView) splash.findViewById(R.id.enterTv)).getText().toString());

        splash.findViewById(R.id.privatePolicyTv).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        splash.findViewById(R.id.enterTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPref.INSTANCE.getNeedShowNewUserGuide());
        // the SDK install failed at start (initState -1): the splash says so and ends, no home screen
        assertEquals(splash.getString(R.string.no_optimal_server_or_subscribe), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void autoConnectStartWaitsThenEndsAtTheRefusedSdk() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        AppPref.INSTANCE.setNeedShowNewUserGuide(true);
        AppPref.INSTANCE.setEnterAutoConnectCount("0#0"); // no auto-connect yet today: the splash skips the agreement
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, splash.findViewById(R.id.newUserLayout).getVisibility());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.getDelay()));
        assertEquals(splash.getString(R.string.no_optimal_server_or_subscribe), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
