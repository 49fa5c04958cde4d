package com.lorririx.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.logic.feature.config.remote.FormatUtils;
import stubs.backend.BackendServer;

/** The VPN foreground service's notification, and the apps it keeps out of the tunnel. */
@RunWith(RobolectricTestRunner.class)
public class VpnAppServiceTest {

    @Before
    public void start() {
        FreshProcess.reset();
        BackendServer.start();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void notificationShowsTheStateAndTorrentAppsStayOut() {
        Application app = RuntimeEnvironment.getApplication();
        VpnAppService service = Robolectric.buildService(VpnAppService.class).create().get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull("keep-alive notification", shown);
        assertEquals(app.getString(com.fast.vpn.icescream.proxy.R.string.cyberghost_cs_chat_connect_label), text(app, shown, com.fast.vpn.icescream.proxy.R.id.connect_text));

        service.onNotificationUpdate(true, 65_000L, 0L, 0L, "", false); // the engine's update once connected
        assertEquals(app.getString(com.fast.vpn.icescream.proxy.R.string.cyberghost_cs_connected), text(app, shown, com.fast.vpn.icescream.proxy.R.id.connect_text));
        assertEquals(FormatUtils.instance.formatDuration(65_000L), text(app, shown, com.fast.vpn.icescream.proxy.R.id.rl_container));

        List<String> outOfTunnel = service.getBlackListApps(); // what the engine disallows in the tunnel
        assertTrue(outOfTunnel.containsAll(service.getUserBlackListApps()));
        assertTrue(outOfTunnel.contains("org.transdroid.lite"));
        assertTrue(outOfTunnel.contains("com.vuze.android.remote"));
    }

    private static String text(Application app, Notification notification, int id) {
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
