package com.lorririx.logic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorririx.logic.FreshProcess;
import com.lorririx.logic.R;
import com.lorririx.logic.main.model.ConnectModel;
import com.miderex.core.analyse.Traffic;
import com.miderex.sdk.VpnRepository;

import app.logic.feature.config.remote.FormatUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The session report after a disconnect (LinkReportActivity) and the connection-quality alert (VpnQualityDialogActivity). */
@RunWith(RobolectricTestRunner.class)
public class SessionReportTest {

    @Before
    public void start() {
        FreshProcess.reset();
        BackendServer.start();
        HomeScreenTest.idle(); // the program's start-up work (SDK install refused)
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void reportShowsTheEndedSession() throws Exception {
        HomeScreenTest.launchHome(); // the home screen, whose model hears the SDK
        // the VPN service reports the closed session: 3 MB up, 1 MB down, 65 s (through the SDK's service callback)
        VpnRepository.Companion.getInstance().getCallback()
                .onConnectionClosed(new Traffic(0, 0, 0, 0, 3_000_000L, 1_000_000L), null, ConnectModel.STOP_REASON_NORMAL, 65_000L);
        HomeScreenTest.idle();

        Application app = RuntimeEnvironment.getApplication();
        LinkReportActivity report = Robolectric.buildActivity(LinkReportActivity.class, new Intent(app, LinkReportActivity.class)).setup().get();
        HomeScreenTest.idle();
        String data = ((TextView) report.findViewById(R.id.textData)).getText().toString();
        String duration = ((TextView) report.findViewById(R.id.textDuration)).getText().toString();
        System.out.println(">> report: " + data + ", " + duration);
        assertEquals(FormatUtils.instance.formatSpeed(4_000_000L), data);
        assertEquals(FormatUtils.instance.formatDuration(65_000L), duration);
    }

    @Test
    public void qualityAlertAnnouncesItsDialogToTheService() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = "/data/app/" + app.getPackageName() + "/lib";
        VpnQualityDialogActivity alert = Robolectric.buildActivity(VpnQualityDialogActivity.class, new Intent()).setup().get();
        boolean announced = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            announced |= "com.fast.vpn.icescream.proxy.VPN_SERVICE_RECEIVER".equals(sent.getAction())
                    && "dialog_create".equals(sent.getStringExtra("key_cmd"));
        }
        assertTrue(announced);
        assertTrue(alert.findViewById(R.id.btnCheck).isShown());
    }
}
