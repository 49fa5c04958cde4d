package com.lorririx.logic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;

import com.app.feature.turntable.util.TurntableUtils;
import com.lorririx.logic.FreshProcess;
import com.lorririx.logic.R;
import com.lorririx.logic.main.model.ConnectModel;
import com.lorririx.logic.main.utils.PackageUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import vpn.core.app.ads.ActivationReader;
import vpn.core.app.home.dialog.ConnectAdDialog;

/** Leaving the home screen with back, the connected native-ad dialog, and the home model's small helpers. */
@RunWith(RobolectricTestRunner.class)
public class HomeExitAndAdDialogTest {

    @Before
    public void start() {
        FreshProcess.reset();
        BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    private static MainActivity startHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle(); // the program's start-up work (SDK install refused)
        // Robolectric leaves it null; on a device it is the app's lib folder (BaseActivity's install-location check reads it)
        app.getApplicationInfo().nativeLibraryDir = "/data/app/" + app.getPackageName() + "/lib";
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void backTwiceLeavesToTheLauncher() {
        MainActivity home = startHome();
        assertEquals(ConnectModel.ConnectState.Unconnected, ConnectModel.Companion.getINSTANCE().getState());

        home.onBackPressed(); // no exit ad ready: the first back only warns
        assertEquals(home.getString(R.string.back_exit_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onBackPressed(); // the second one within 2 s goes to the launcher
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertNotNull(launcher);
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ActivationReader.INSTANCE.getFlag());
    }

    @Test
    public void connectedAdDialogCallsBackWhenClosed() {
        MainActivity home = startHome();
        boolean[] done = {false};
        ConnectAdDialog dialog = new ConnectAdDialog(home, () -> { done[0] = true; return kotlin.Unit.INSTANCE; });
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(done[0]);
    }

    @Test
    public void operationEntriesAndTheDailySlot() {
        PackageUtils.PackageItem item = new PackageUtils.PackageItem(2, "", "", "", 0, null, null);
        assertTrue(item instanceof PackageUtils.AppInfo);
        assertEquals(2, item.getUid());

        // the once-a-day "process_active" log: a time of today has used up the day's slot
        assertTrue(TurntableUtils.isTimeOut(System.currentTimeMillis()));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertFalse(TurntableUtils.isTimeOut(yesterday.getTimeInMillis()));
    }
}
