package com.lorririx.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.logic.manager.VpnListenController;
import org.robolectric.android.controller.ActivityController;
import stubs.backend.BackendServer;

/** The program's start: the Application from the manifest, then its launcher activity; prints the screen's texts and writes a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {

    @Before
    public void startBackend() {
        FreshProcess.reset(); // a fresh process's start: the SDK install runs its licence check again (see FreshProcess)
        BackendServer.start();
    }

    @After
    public void stopBackend() { BackendServer.stop(); }

    @Test
    public void startsApplicationAndLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VpnApplication);
        shadowOf(Looper.getMainLooper()).idle(); // the start-up work the Application posted, before the launcher is tapped
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("launcher " + cls.getName() + " shows: " + texts);

        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
        assertTrue(texts.size() > 0);
    }

    /** VpnListenController, set up by the Application: the first screen started stops the service's listening, the last one stopped starts it. */
    @Test
    public void foregroundAndBackgroundSendListenBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("stop_listen", lastListenCmd(app));
        assertTrue(VpnListenController.enabled);

        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start_listen", lastListenCmd(app));
        assertFalse(VpnListenController.enabled);
    }

    private static String lastListenCmd(Application app) {
        String cmd = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.fast.vpn.icescream.proxy.VPN_SERVICE_RECEIVER".equals(intent.getAction())) {
                cmd = intent.getStringExtra("key_cmd");
            }
        }
        return cmd;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
