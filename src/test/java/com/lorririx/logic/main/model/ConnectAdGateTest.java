package com.lorririx.logic.main.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Map;

import app.sdk.remote.config.RemoteConfigManager;
import com.app.feature.ad.mediator.impl.MediationConfigFetchTest;
import kotlin.Unit;
import stubs.backend.BackendServer;

/** After a connect success each connect-ad routine (style 0..4 of connect_int_load_strategy) waits for connect_1/2/3_int and then calls onVpnActionSuccess exactly once. */
@RunWith(RobolectricTestRunner.class)
public class ConnectAdGateTest {
    @Before
    public void startBackend() { BackendServer.start(); }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void everyRoutineReportsTheConnectionOnce() throws Exception {
        MediationConfigFetchTest.awaitConfig();
        for (int i = 0; i < 200 && (RemoteConfigManager.activeRequest != null || !RemoteConfigManager.remoteConfig.containsKey("buss")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ConnectModel model = ConnectModel.Companion.getINSTANCE();
        int[] connected = new int[1];
        model.setOnConnectProgress(progress -> {
            if (progress == ConnectModel.CONNECT_PROGRESS_CONNECTED) connected[0]++;
            return Unit.INSTANCE;
        });
        for (int style = 0; style <= 4; style++) {
            setConnectIntStyle(style);
            connected[0] = 0;
            model.onActionChanged(ConnectModel.ACTION_VPN_SUCCESS);
            for (int s = 0; s < 70; s++) { // past the routines' 50 s wait
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(10);
            }
            assertEquals("style " + style, 1, connected[0]);
            assertEquals(ConnectModel.ConnectState.Connected, model.getState());
        }
    }

    /** The remote config's buss section as fetched, with connect_int_load_strategy set to the style. */
    private static void setConnectIntStyle(int style) {
        JsonObject buss = new JsonObject();
        for (Map.Entry<String, JsonElement> e : RemoteConfigManager.remoteConfig.get("buss").entrySet()) {
            buss.add(e.getKey(), e.getValue());
        }
        buss.add("connect_int_load_strategy", JsonParser.parseString("{\"delaytime\":0,\"style\":" + style + "}"));
        JsonObject all = new JsonObject();
        all.add("buss", buss);
        RemoteConfigManager.INSTANCE.updateRemoteConfig(all.toString());
        ShadowLooper.idleMainLooper();
    }
}
