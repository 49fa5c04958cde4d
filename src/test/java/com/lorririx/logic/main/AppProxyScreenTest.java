package com.lorririx.logic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.logic.FreshProcess;
import com.lorririx.logic.R;
import com.lorririx.logic.main.adapter.AppProxyAdapter;
import com.lorririx.logic.main.model.AppProxyModel;
import com.lorririx.logic.main.utils.PackageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import sdkcore.internal.repository.datasource.DeviceInfo;
import stubs.backend.BackendServer;
import vpn.app.notification.helper.AppPref;
import vpn.sdk.exposed.api.VpnManager;

/** The installed apps listed by the start-up's AppProxyModel.loadAppInfos, at least 5 kept, the rest bypass the VPN. */
@RunWith(RobolectricTestRunner.class)
public class AppProxyScreenTest {

    private static final String[][] APPS = {
        {"com.example.mail", "Mail"}, {"com.example.maps", "Maps"}, {"com.example.music", "Music"},
        {"com.example.news", "News"}, {"com.example.photos", "Photos"}, {"com.example.torrentbox", "Torrent Box"},
    };

    @Before
    public void start() {
        FreshProcess.reset();
        BackendServer.start();
        AppPref.INSTANCE.setNoProxyAppSet(Collections.emptySet());
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String[] app : APPS) { // launchable apps, installed before the program's start-up work runs
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.applicationInfo.nonLocalizedLabel = app[1];
            pm.installPackage(info);
            ComponentName main = new ComponentName(app[0], app[0] + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, launcher);
        }
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void installedAppsListedAtLeastFiveKept() throws Exception {
        HomeScreenTest.idleFor(1000); // start-up: SDK install (refused), then loadAppInfos half a second later
        long deadline = System.currentTimeMillis() + 20_000;
        while (AppProxyModel.Companion.getInstance().getAllApps().isEmpty() && System.currentTimeMillis() < deadline) {
            HomeScreenTest.sleep(50);
            HomeScreenTest.idle();
        }
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = "/data/app/" + app.getPackageName() + "/lib";
        AppProxyActivity screen = Robolectric.buildActivity(AppProxyActivity.class,
                new Intent().putExtra(AppProxyActivity.EXTRA_SOURCE, AppProxyActivity.SOURCE_SETTINGS)).setup().get();
        HomeScreenTest.idle();

        AppProxyAdapter adapter = (AppProxyAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (AppProxyAdapter.AppItem item : adapter.items) titles.add(item.title);
        System.out.println(">> listed: " + titles);
        for (String[] installed : APPS) assertTrue(installed[1], titles.contains(installed[1]));
        assertTrue("all go through the VPN", screen.findViewById(R.id.imageSelectAll).isSelected());
        assertTrue(VpnManager.INSTANCE.getTorrentPackages().contains("com.example.torrentbox"));

        screen.findViewById(R.id.layoutSelectAll).performClick(); // none selected
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(screen.getString(R.string.please_select_5_apps), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.layoutSelectAll).performClick(); // all again, then one taken out
        int news = titles.indexOf("News");
        ServerSelectScreenTest.click(screen, adapter.items.indexOf(adapter.items.get(news)));
        assertFalse(screen.findViewById(R.id.imageSelectAll).isSelected());
        String newsPackage = ((PackageUtils.AppInfo) adapter.items.get(news).data).getPackageName();
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(Collections.singleton(newsPackage), AppPref.INSTANCE.getNoProxyAppSet());
        assertEquals(Collections.singletonList(newsPackage), DeviceInfo.getInstance().getNotUsingProxyApps()); // applied to the SDK
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) { // its block list is built off the main thread first
            HomeScreenTest.sleep(20);
            HomeScreenTest.idleFor(200);
        }
        assertTrue(screen.isFinishing());
        // the home's recommended apps (no remote app list, no recent apps, no browsers here) leave out the bypassed app
        List<PackageUtils.AppInfo> recommended = AppProxyModel.Companion.getInstance().getRecommendAppData().getValue();
        assertEquals(5, recommended.size());
        for (PackageUtils.AppInfo info : recommended) assertFalse(newsPackage.equals(info.getPackageName()));
    }
}
