package com.lorririx.logic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import com.lorririx.logic.main.FeedBackActivity;
import com.lorririx.logic.main.SettingActivity;

import app.core.feature.update.updater.api.Downloader;
import app.platform.feature.feedback.router.FeedbackActions;
import app.platform.vpn.provider.FeedbackFeature;
import framework.module.service.registry.ServiceRegistry;

/** APK download of a promoted app through DownloadManager, and the feedback provider from the service registry. */
@RunWith(RobolectricTestRunner.class)
public class VpnDownloaderImplTest {

    @Test
    public void apkDownloadIsEnqueuedAndReportsCompletion() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> results = new ArrayList<>();
        VpnDownloaderImpl downloader = new VpnDownloaderImpl();
        downloader.setDownloadListener(new Downloader.Listener() {
            @Override public void onDownloadFail(Context context, String reason) { results.add("fail " + reason); }
            @Override public void onDownloadSuccess(Context context, String path) { results.add("ok " + path); }
        });
        downloader.download(app, "promo", "http://www.vpnapp.example/promo.apk");

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        long id = 0;
        while (shadowDm.getRequest(id) == null) id++;
        DownloadManager.Request request = shadowDm.getRequest(id);
        assertEquals("http://www.vpnapp.example/promo.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/promo.apk"));

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("ok ") && results.get(0).endsWith("/promo.apk"));
    }

    @Test
    public void feedbackProviderComesFromTheRegistry() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackActions actions = ServiceRegistry.getService(FeedbackActions.class);
        assertTrue(actions instanceof FeedbackFeature);
        Activity top = Robolectric.buildActivity(SettingActivity.class).setup().get();
        actions.openFeedback("test");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("feedback", started.getStringExtra("type"));
        assertEquals(top, ((com.lorririx.logic.VpnApplication) app).getTopActivity());
    }
}
