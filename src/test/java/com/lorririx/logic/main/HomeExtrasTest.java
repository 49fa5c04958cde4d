package com.lorririx.logic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.feature.business.monetize.ad.manager.RewardAdManager;
import app.core.logic.manager.AdHelper;
import com.app.feature.ad.mediator.impl.MediationConfigFetchTest;
import com.lorririx.logic.main.adapter.AppListAdapter;
import com.miderex.sdk.exposed.model.Server;
import ikil.ikiq.ikij.ikim.ikij.ConnectDialog;
import ikil.ikiq.ikij.ikim.ikij.PromptDialog;
import vpn.core.app.home.dialog.ConnectAdDialog;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import vpn.app.notification.helper.AppPref;

/**
 * Home extras: the update dialog on resume and its cool-down, the speed-up offer after connecting (declined: the
 * rating dialog and its interval; accepted: the reward video, then the finish dialog), the connected native ad in the
 * home's slot, the operation (promo) button as the remote config sets it. The lucky-wheel guide does not run in this
 * flavour: showTurntableGuileIfNeed returns at once for "storm" (one of the flavours listed there as without it).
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
        ConnectModel.Companion.getINSTANCE().onServerSelected(FREE_SERVER); // the SDK's pick: a free server
        ShadowDialog.reset();
        HomeScreenTest.serviceConnects();
        HomeScreenTest.idleFor(2000);
        speedUpOffer().findViewById(R.id.imageClose).performClick(); // the speed-up offer comes first: declined
        HomeScreenTest.idle();
        assertTrue("rating dialog", hasRateDialog());

        ConnectModel.Companion.getINSTANCE().stopConnection(); // within launch_interval_time (20 min): not again
        HomeScreenTest.idle();
        ShadowDialog.reset();
        HomeScreenTest.serviceConnects();
        HomeScreenTest.idleFor(2000);
        speedUpOffer().findViewById(R.id.imageClose).performClick();
        HomeScreenTest.idle();
        assertFalse(hasRateDialog());
    }

    @Test
    public void speedUpOfferAcceptedThenRewardVideoThenFinishDialog() throws Exception {
        MediationConfigFetchTest.awaitConfig();
        ActivityController<MainActivity> home = HomeScreenTest.launchHomeController();
        ConnectModel.Companion.getINSTANCE().onServerSelected(FREE_SERVER);
        ShadowDialog.reset();
        HomeScreenTest.serviceConnects();
        HomeScreenTest.idleFor(2000);
        Dialog offer = speedUpOffer(); // speedup_offer_config: switch 1, free servers, every connect
        offer.findViewById(R.id.btnOk).performClick();
        assertFalse(offer.isShowing());
        // the reward video (speed_up_reward) is loaded through the mediation, played and closed with its reward
        for (int i = 0; i < 200 && !"no_load".equals(RewardAdManager.getStates().get(AdHelper.SPEED_UP_PLACEMENT)); i++) {
            HomeScreenTest.idle();
            HomeScreenTest.sleep(25);
        }
        HomeScreenTest.idle();
        assertEquals("no_load", RewardAdManager.getStates().get(AdHelper.SPEED_UP_PLACEMENT));
        assertFalse(hasRateDialog());

        home.pause().resume(); // back on the home screen after the video: the speed-up finish dialog
        HomeScreenTest.idle();
        Dialog finish = ShadowDialog.getLatestDialog();
        assertTrue(finish instanceof ConnectDialog);
        assertTrue(finish.isShowing());
    }

    @Test
    public void connectedNativeAdFillsTheHomeSlot() throws Exception {
        MediationConfigFetchTest.awaitConfig();
        MainActivity home = HomeScreenTest.launchHome();
        View head = ((AppListAdapter) ((RecyclerView) home.findViewById(R.id.appListView)).getAdapter()).getHeadView();
        assertEquals(View.GONE, head.findViewById(R.id.adLayout).getVisibility());
        HomeScreenTest.serviceConnects(); // connected: connect_1_nat is loaded and shown in the app list's head
        for (int i = 0; i < 500 && head.findViewById(R.id.adLayout).getVisibility() != View.VISIBLE; i++) {
            HomeScreenTest.idleFor(100);
            HomeScreenTest.sleep(20);
        }
        assertEquals(View.VISIBLE, head.findViewById(R.id.adLayout).getVisibility());
    }

    private static final Server FREE_SERVER = new Server(101, "Dallas", "United States", "US", false, 101, "", "5");

    private static Dialog speedUpOffer() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ConnectAdDialog && dialog.isShowing()) { // a ready connected native comes first: closed
                dialog.findViewById(R.id.closeBtn).performClick();
                HomeScreenTest.idleFor(1000);
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof PromptDialog && dialog.isShowing()) return dialog;
        throw new AssertionError("speed-up offer not shown: " + ShadowDialog.getShownDialogs());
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
            public String getTitle() { return "New version 1.2.3.334"; }
            public String getUrl() { return "http://www.vpnapp.example/app-2.apk"; }
            public long getVersionCode() { return 334; }
            public String getVersionName() { return "1.2.3.334"; }
            public boolean isForce() { return false; }
            public boolean isUpdate() { return true; }
        };
        builder.build().register();
    }
}
