package com.lorririx.logic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import app.core.feature.update.updater.Updater;
import app.core.feature.update.updater.api.UpdateConfig;
import app.core.feature.update.model.UpdateStrategy;
import app.feature.main.ui.dialog.RateDialog;

import com.lorririx.logic.FreshProcess;
import com.lorririx.logic.R;
import com.lorririx.logic.main.model.ConnectModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import vpn.app.notification.helper.AppPref;

/**
 * Job 3, home extras as far as they run here: the update dialog on resume and its cool-down, the rating dialog after
 * connecting and its interval, the operation (promo) button as the remote config sets it. The native ad slot, speed-up
 * offer and lucky-wheel guide need ads or a flavour this build does not have (see the report).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeExtrasTest {

    @Before
    public void start() {
        FreshProcess.reset();
        BackendServer.start();
        HomeScreenTest.idle();
    }

    @After
    public void leaveUnconnected() { ConnectModel.Companion.getINSTANCE().stopConnection(); }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void updateDialogOnResumeThenItsCoolDown() {
        AppPref.INSTANCE.setLastShowUpdateDialogTime(0L);
        registerUpdate(); // what the app's update check registers when the remote config offers a newer build
        MainActivity home = HomeScreenTest.launchHome();
        assertNotNull("update dialog", home.getSupportFragmentManager().findFragmentByTag("update_dialog"));
        assertTrue(System.currentTimeMillis() - AppPref.INSTANCE.getLastShowUpdateDialogTime() < 60_000);

        MainActivity again = HomeScreenTest.launchHome(); // within check_update_cd (30 min): not again
        assertNull(again.getSupportFragmentManager().findFragmentByTag("update_dialog"));
    }

    @Test
    public void ratingDialogAfterConnectingThenItsInterval() throws Exception {
        AppPref.INSTANCE.setLastShowRateDialogTime(0L);
        AppPref.INSTANCE.setHasRateDialogStarVersion(0);
        HomeScreenTest.launchHome();
        ShadowDialog.reset();
        HomeScreenTest.serviceConnects();
        HomeScreenTest.idleFor(2000);
        assertTrue("rating dialog", hasRateDialog());

        ConnectModel.Companion.getINSTANCE().stopConnection(); // within launch_interval_time (20 min): not again
        HomeScreenTest.idle();
        ShadowDialog.reset();
        HomeScreenTest.serviceConnects();
        HomeScreenTest.idleFor(2000);
        assertFalse(hasRateDialog());
    }

    @Test
    public void operationButtonFollowsTheRemoteConfig() {
        MainActivity home = HomeScreenTest.launchHome();
        // the backend's main_top_op is {"switch":false}: no promo button; the speed-test entry stays
        assertEquals(View.GONE, home.findViewById(R.id.btnSpeedTest).getVisibility());
        assertTrue(home.findViewById(R.id.layoutTestTv).isShown());
    }

    private static boolean hasRateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof RateDialog && dialog.isShowing()) return true;
        return false;
    }

    private static void registerUpdate() {
        Updater.Config.Builder builder = Updater.builder();
        builder.updateConfig = new UpdateConfig() {
            public String getDescription() { return "faster servers"; }
            public String getFilePath() { return ""; }
            public String getMd5() { return ""; }
            public String getPackageName() { return ""; }
            public UpdateStrategy getStrategy() { return new UpdateStrategy(0, 0); }
            public String getTitle() { return "New version 2.0"; }
            public String getUrl() { return "http://www.vpnapp.example/app-2.apk"; }
            public long getVersionCode() { return 2; }
            public String getVersionName() { return "2.0"; }
            public boolean isForce() { return false; }
            public boolean isUpdate() { return true; }
        };
        builder.build().register();
    }
}
