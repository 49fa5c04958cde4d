package com.lorririx.logic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lorririx.logic.R;

import app.feature.main.ui.dialog.PasswordDialog;
import stubs.backend.BackendServer;
import vpn.app.notification.helper.AppPref;

/** Settings (switches and entries), About (version, nine taps → password dialog), Privacy and the promo browser. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private Application app;

    @Before
    public void start() {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void settingsSwitchesAndEntries() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View notification = activity.findViewById(R.id.imageNotificationSwitch);
        assertTrue(notification.isSelected());
        notification.performClick();
        assertFalse(AppPref.INSTANCE.getNotificationSwitch());
        // the SDK keeps the notification mode in its preferences: 1 = off
        assertEquals(1, sdkcore.internal.repository.datasource.DeviceInfo.Companion.getInstance().getPreferences().getInt("enableNotification", -1));

        View alert = activity.findViewById(R.id.imageNetworkAlertSwitch);
        alert.performClick();
        assertFalse(alert.isSelected());
        assertFalse(AppPref.INSTANCE.getNetworkAlertSwitch());

        activity.findViewById(R.id.btnFeedback).performClick();
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("feedback", feedback.getStringExtra("type"));

        activity.findViewById(R.id.btnCheckForUpdate).performClick(); // nothing newer in the update config
        assertEquals(activity.getString(2131558681), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnAboutUs).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutVersionAndDeveloperPassword() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.tvVersion);
        assertEquals(activity.getString(R.string.p_logic_version, "1.2.3.333"), version.getText().toString());

        assertEquals("wrong password: nothing opens", View.GONE, enterPassword(activity, "secret"));
        assertEquals(View.VISIBLE, enterPassword(activity, "PASSWORD_MODE_0"));
        assertFalse(AppPref.INSTANCE.getDeveloperMode());
        enterPassword(activity, "PASSWORD_MODE_1");
        assertTrue(AppPref.INSTANCE.getDeveloperMode());
        assertTrue(version.getText().toString().startsWith("Version:1.2.3.333(Debug)"));
    }

    /** Nine quick taps after the first open the password dialog; returns the debug panel's visibility after OK. */
    private static int enterPassword(AboutActivity activity, String password) {
        View developer = activity.findViewById(R.id.viewDeveloper);
        for (int i = 0; i < 10; i++) developer.performClick();
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.pwdEt)).setText(password);
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        return activity.findViewById(R.id.debugLayout).getVisibility();
    }

    @Test
    public void privacyPageAndPromoBrowserGetTheirUrl() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tvPrivacy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        assertEquals("http://www.vpnapp.example/privacy.html",
                shadowOf((WebView) page.findViewById(R.id.wbPrivacy)).getLastLoadedUrl());

        WebviewActivity.Companion.start("http://www.vpnapp.example/promo.html", true);
        Intent promo = shadowOf(app).getNextStartedActivity();
        WebviewActivity browser = Robolectric.buildActivity(WebviewActivity.class, promo).setup().get();
        assertEquals("http://www.vpnapp.example/promo.html",
                shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
