package com.lorririx.logic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lorririx.logic.FreshProcess;
import com.lorririx.logic.R;
import com.lorririx.logic.main.model.ConnectModel;
import com.miderex.sdk.VpnRepository;
import com.miderex.sdk.exposed.model.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.logic.feature.config.remote.AutoConnectConfig;
import app.sdk.remote.config.RemoteConfigManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sdkcore.internal.repository.ConnectionRepository;
import stubs.backend.BackendServer;
import vpn.app.notification.helper.AppPref;

/**
 * Home connect/stop and the ConnectModel's state transitions, its one auto-retry, and a PNG of the home screen.
 * The SDK install is refused at start (licence check), so the home screen is launched directly, behind that check.
 * The VPN service process does not run here: where a test needs its reports, it gives them through the SDK's own
 * service callback ({@code VpnRepository.callback}), which is what the service process calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    @Before
    public void start() {
        FreshProcess.reset();
        BackendServer.start();
        idle(); // the program's start-up work (SDK install refused)
    }

    @After
    public void leaveUnconnected() { ConnectModel.Companion.getINSTANCE().stopConnection(); }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void homeScreenPng() throws Exception {
        MainActivity home = launchHome();
        TextView connect = home.findViewById(R.id.btnConnect);
        assertTrue(connect.isShown());
        assertEquals(home.getString(R.string.connect), connect.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.connectProgressLayout).getVisibility());

        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("home.png", "target/home-screen.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(">> home screen written to " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
    }

    @Test
    public void connectAsksForVpnPermission() {
        MainActivity home = launchHome();
        ConnectModel model = ConnectModel.Companion.getINSTANCE();
        home.findViewById(R.id.btnConnect).performClick();
        idle();
        assertEquals(ConnectModel.ConnectState.Connecting, model.getState());
        assertEquals(View.VISIBLE, home.findViewById(R.id.connectProgressLayout).getVisibility());
        assertEquals(home.getString(R.string.connect_progress_looking),
                ((TextView) home.findViewById(R.id.connectProgressTitle)).getText().toString());

        // the SDK asks the app for the VPN permission: the home screen starts the system's VpnService.prepare dialog
        ShadowActivity.IntentForResult request = waitForRequest(home);
        assertEquals(1002, request.requestCode);
        System.out.println(">> permission request: " + request.intent);
        // the user refuses: the SDK ends its attempt (ACTION_VPN_FAIL)
        assertTrue(VpnRepository.Companion.getInstance().isConnecting().get());
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        long deadline = System.currentTimeMillis() + 5_000;
        while (VpnRepository.Companion.getInstance().isConnecting().get() && System.currentTimeMillis() < deadline) sleep(20);
        assertFalse(VpnRepository.Companion.getInstance().isConnecting().get());
    }

    @Test
    public void serviceReportsMoveTheModelThenStopIsConfirmed() throws Exception {
        MainActivity home = launchHome();
        ConnectModel model = ConnectModel.Companion.getINSTANCE();
        VpnRepository sdk = VpnRepository.Companion.getInstance();
        assertEquals(ConnectModel.ConnectState.Unconnected, model.getState());

        sdk.getCallback().onRunningStateChange(1); // the service: connecting
        idle();
        assertEquals(ConnectModel.ConnectState.Connecting, model.getState());
        assertEquals(View.VISIBLE, home.findViewById(R.id.connectProgressLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btnConnect).getVisibility());

        sdk.getCallback().onRunningStateChange(2); // the service: connected; the model runs its ad gate, then connects
        idle();
        assertEquals(ConnectModel.ConnectState.Connecting, model.getState());
        for (int i = 0; i < 120 && model.getState() != ConnectModel.ConnectState.Connected; i++) idleFor(1000);
        assertEquals(ConnectModel.ConnectState.Connected, model.getState());
        assertEquals(home.getString(R.string.connect_progress_connected), title(home));
        assertTrue(home.findViewById(R.id.btnStop).isShown());
        assertTrue(home.findViewById(R.id.layoutSpeed).isShown());
        idleFor(2000);
        System.out.println(">> dialogs after connecting: " + ShadowDialog.getShownDialogs());

        home.findViewById(R.id.btnStop).performClick(); // stop asks first
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals(ConnectModel.ConnectState.Unconnected, model.getState());
        idleFor(500);
        Intent report = shadowOf(home).getNextStartedActivity();
        assertNotNull(report);
        assertEquals(LinkReportActivity.class.getName(), report.getComponent().getClassName());
        idleFor(1500);
        assertTrue(home.findViewById(R.id.btnConnect).isShown());
    }

    @Test
    public void oneAutoRetryThenTheErrorDialog() throws Exception {
        MainActivity home = launchHome();
        ConnectModel model = ConnectModel.Companion.getINSTANCE();
        VpnRepository sdk = VpnRepository.Companion.getInstance();
        home.findViewById(R.id.btnConnect).performClick();
        idle();
        assertEquals(ConnectModel.ConnectState.Connecting, model.getState());

        sdk.getCallback().onConnectionClosed(null, null, ConnectModel.STOP_REASON_CONNECTION_ABORT, 0L); // the service: aborted
        idle();
        assertEquals(ConnectModel.ConnectState.Unconnected, model.getState());
        assertEquals("Oops! Server Missing…", title(home));
        idleFor(1500); // the one automatic retry
        assertEquals(ConnectModel.ConnectState.Connecting, model.getState());

        sdk.getCallback().onConnectionClosed(null, null, ConnectModel.STOP_REASON_CONNECTION_ABORT, 0L);
        idle();
        assertEquals(ConnectModel.ConnectState.Unconnected, model.getState());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(home.getString(R.string.connection_failed), ((TextView) error.findViewById(R.id.textTitle)).getText().toString());
        idleFor(1500);
        assertEquals(ConnectModel.ConnectState.Unconnected, model.getState()); // no second retry

        error.findViewById(R.id.btnReconnect).performClick(); // the user's reconnect starts afresh
        idle();
        assertEquals(ConnectModel.ConnectState.Connecting, model.getState());
    }

    @Test
    public void premiumServerOnHomeIsGatedByTheVipCounter() {
        AppPref.INSTANCE.setPremiumUseTime(0);
        MainActivity home = launchHome();
        ConnectModel model = ConnectModel.Companion.getINSTANCE();
        model.onServerSelected(new Server(301, "Singapore", "Singapore", "SG", true, 301, "", "5")); // the SDK's pick: premium
        idle();
        home.findViewById(R.id.btnConnect).performClick();
        Dialog notEnough = ShadowDialog.getLatestDialog(); // no VIP uses left: the wheel or a free server
        assertTrue(notEnough.isShowing());
        assertEquals(ConnectModel.ConnectState.Unconnected, model.getState());
        notEnough.findViewById(R.id.btnNormal).performClick();
        idle();
        assertEquals(ConnectModel.ConnectState.Connecting, model.getState());
        assertEquals(null, model.getCurrentServer()); // a free server picked by the SDK
    }

    @Test
    public void premiumServerWithVipUsesConnectsOnlyOnOk() {
        AppPref.INSTANCE.setPremiumUseTime(2);
        MainActivity home = launchHome();
        ConnectModel model = ConnectModel.Companion.getINSTANCE();
        model.onServerSelected(new Server(301, "Singapore", "Singapore", "SG", true, 301, "", "5"));
        idle();
        home.findViewById(R.id.btnConnect).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog(); // use one VIP time?
        confirm.findViewById(R.id.btnCancel).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertEquals(ConnectModel.ConnectState.Unconnected, model.getState());
        home.findViewById(R.id.btnConnect).performClick();
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals(ConnectModel.ConnectState.Connecting, model.getState());
    }

    @Test
    public void autoconnectDeepLinkConnects() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = "/data/app/" + app.getPackageName() + "/lib";
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("icescream://autoconnect?from=push"));
        Robolectric.buildActivity(MainActivity.class, link).setup().get();
        idle();
        assertEquals(ConnectModel.ConnectState.Unconnected, ConnectModel.Companion.getINSTANCE().getState());
        idleFor(1000); // a second after the screen shows, unless a block dialog is up
        assertEquals(ConnectModel.ConnectState.Connecting, ConnectModel.Companion.getINSTANCE().getState());
    }

    @Test
    public void autospeedtestDeepLinkStartsTheSpeedTest() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = "/data/app/" + app.getPackageName() + "/lib";
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("icescream://autospeedtest?from=push"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        while (started != null && !NetworkTestActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("the speed test screen opened", started);
        // once its nearest test point is chosen, the speed test starts by itself
        idleFor(1000); // the GO button ignores clicks in the first 800 ms of (Robolectric) uptime
        NetworkTestActivity test = Robolectric.buildActivity(NetworkTestActivity.class, started).setup().get();
        SpeedTestFragment fragment = null;
        for (int i = 0; i < 300 && (fragment == null || !fragment.isTesting()); i++) {
            idleFor(200);
            sleep(50);
            for (androidx.fragment.app.Fragment f : test.getSupportFragmentManager().getFragments()) {
                if (f instanceof SpeedTestFragment) fragment = (SpeedTestFragment) f;
            }
        }
        assertTrue("speed test started without a tap; test point chosen: " + (fragment != null && fragment.getCanStartTest())
                + ", auto start left: " + NetworkTestActivity.Companion.getAUTO_START_TEST(), fragment != null && fragment.isTesting());
        fragment.getMSpeedTest().abort();
    }

    @Test
    public void autoConnectCountdownOnTheHomeThenConnects() throws Exception {
        // the remote config turns the home's auto-connect on (enter_auto_connect; off by default in this version)
        setRemoteValue("fun_auto_connect", "enter_auto_connect", "{\"switch\":true,\"maxTimes\":1}");
        AppPref.INSTANCE.setHomeAutoConnectCount("0#0");
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = "/data/app/" + app.getPackageName() + "/lib";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).create();
        MainActivity home = controller.get();
        TextView connect = home.findViewById(R.id.btnConnect);
        List<String> texts = new ArrayList<>();
        connect.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { texts.add(s.toString()); }
        });
        controller.start().postCreate(null).resume().visible(); // onResume: auto_connect_delay_time, then the countdown
        for (int i = 0; i < 500 && ConnectModel.Companion.getINSTANCE().getState() == ConnectModel.ConnectState.Unconnected; i++) {
            idleFor(200);
            sleep(20);
        }
        assertEquals(ConnectModel.ConnectState.Connecting, ConnectModel.Companion.getINSTANCE().getState());
        String connectText = home.getString(R.string.connect);
        int start = texts.indexOf(home.getString(R.string.main_btn_auto_connect, "3s"));
        assertTrue(texts.toString(), start >= 0);
        assertEquals(Arrays.asList(home.getString(R.string.main_btn_auto_connect, "3s"), home.getString(R.string.main_btn_auto_connect, "2s"),
                home.getString(R.string.main_btn_auto_connect, "1s"), connectText), texts.subList(start, start + 4));
        assertTrue(AppPref.INSTANCE.getHomeAutoConnectCount().endsWith("#1")); // once today (maxTimes 1)
        assertFalse(AutoConnectConfig.instance.isJsonAutoConnectAllowed());
    }

    /** Sets one value of a function of the remote config's base section, as a newer remote config would. */
    static void setRemoteValue(String function, String key, String value) {
        // the start's remote config fetch has answered first (it would replace the section)
        for (int i = 0; i < 300 && (RemoteConfigManager.activeRequest != null || !RemoteConfigManager.remoteConfig.containsKey("base")); i++) {
            idleFor(50);
            sleep(50);
        }
        Map<String, JsonElement> base = new HashMap<>(RemoteConfigManager.remoteConfig.get("base"));
        JsonObject values = base.get(function) != null ? base.get(function).getAsJsonObject().deepCopy() : new JsonObject();
        values.addProperty(key, value);
        base.put(function, values);
        Map<String, Object> config = new HashMap<>();
        config.put("base", base);
        RemoteConfigManager.INSTANCE.updateRemoteConfig(new Gson().toJson(config));
        idle();
    }

    /** The VPN service reports connecting, then connected (through the SDK's service callback); the model's ad gate runs on. */
    static void serviceConnects() throws Exception {
        ConnectModel model = ConnectModel.Companion.getINSTANCE();
        VpnRepository.Companion.getInstance().getCallback().onRunningStateChange(1);
        idle();
        VpnRepository.Companion.getInstance().getCallback().onRunningStateChange(2);
        for (int i = 0; i < 120 && model.getState() != ConnectModel.ConnectState.Connected; i++) idleFor(1000);
        assertEquals(ConnectModel.ConnectState.Connected, model.getState());
    }

    static String title(Activity home) {
        return ((TextView) home.findViewById(R.id.connectProgressTitle)).getText().toString();
    }

    static MainActivity launchHome() {
        return launchHomeController().get();
    }

    static ActivityController<MainActivity> launchHomeController() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric leaves it null; on a device it is the app's lib folder (BaseActivity's install-location check reads it)
        app.getApplicationInfo().nativeLibraryDir = "/data/app/" + app.getPackageName() + "/lib";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        idle();
        // the model registers with the SDK from a background thread once the start-up has settled the SDK
        long deadline = System.currentTimeMillis() + 10_000;
        while ((ConnectionRepository.Companion.getInstance().connectionListener == null
                || !VpnRepository.Companion.getInstance().broadcastListeners.contains(ConnectModel.Companion.getINSTANCE()))
                && System.currentTimeMillis() < deadline) {
            sleep(50);
        }
        assertNotNull(ConnectionRepository.Companion.getInstance().connectionListener);
        return controller;
    }

    static ShadowActivity.IntentForResult waitForRequest(Activity activity) {
        long deadline = System.currentTimeMillis() + 10_000;
        ShadowActivity.IntentForResult request = null;
        while (request == null && System.currentTimeMillis() < deadline) {
            sleep(50);
            idle();
            request = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull("activity started for a result", request);
        return request;
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static void idleFor(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
}
