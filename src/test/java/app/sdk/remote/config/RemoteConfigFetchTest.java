package app.sdk.remote.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lorririx.feature.network.publish.config.AppNetConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.logic.PublicParams;
import com.lorririx.logic.FreshProcess;
import app.nemo.feature.net.request.PublicParamsProvider;
import framework.module.service.registry.ServiceRegistry;
import sdk.base.module.config.setting.ConfigSetting;
import sdk.base.module.config.setting.SettingManager;
import stubs.backend.BackendServer;

/** Remote config as InitHelper sets it up: fetched from the backend, then read through SettingManager. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFetchTest {
    // started per test, once Robolectric has put Conscrypt first: the stand-in's TLS then runs on it
    @Before
    public void startBackend() {
        FreshProcess.reset();
        BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void fetchedSectionsAreReadBack() throws Exception {
        ServiceRegistry.getService(PublicParamsProvider.class).setConfig(new AppNetConfig.Builder("shoora").configParamProvider(PublicParams.INSTANCE).build());
        SettingManager.INSTANCE.init(new ConfigSetting.Builder(RuntimeEnvironment.getApplication())
                .setServerHost("https://api.backend.example").setServerPath("/api/appconfig/config/get")
                .setFetchIntervalInSeconds(15 * 60L).build());
        RemoteConfigManager.INSTANCE.fetch();
        for (int i = 0; i < 300 && SettingManager.INSTANCE.getConfig("base", "fun_app_base").getInt("splash_page_time", 0) == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(2000, SettingManager.INSTANCE.getConfig("base", "fun_app_base").getInt("splash_page_time", 0));
        assertEquals(3000, SettingManager.INSTANCE.getConfig("buss", "back_int_load_strategy").getInt("delaytime", 0));
    }

    /** Another process asks the main process's RemoteConfigProvider for a fetch; the fetched config reaches it through
     *  the IPC cache file and the update_succ notification; the provider then refetches every 15 minutes. */
    @Test
    public void fetchAskedThroughTheProviderIsSharedAndRepeated() throws Exception {
        ServiceRegistry.getService(PublicParamsProvider.class).setConfig(new AppNetConfig.Builder("shoora").configParamProvider(PublicParams.INSTANCE).build());
        SettingManager.INSTANCE.init(new ConfigSetting.Builder(RuntimeEnvironment.getApplication())
                .setServerHost("https://api.backend.example").setServerPath("/api/appconfig/config/get")
                .setFetchIntervalInSeconds(15 * 60L).build());
        String base = "content://" + RuntimeEnvironment.getApplication().getPackageName() + ".RemoteConfigProvider/";
        AtomicBoolean updated = new AtomicBoolean();
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(Uri.parse(base + "update_succ"), true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        updated.set(true);
                    }
                });
        String path = "/api/appconfig/config/get";
        int before = received(path);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(base + "fetch_update"), new ContentValues());
        for (int i = 0; i < 300 && !updated.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(updated.get());
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File ipc = new File(dir != null ? dir : RuntimeEnvironment.getApplication().getFilesDir(), "config/conf_ipc_update_cache");
        // the sections changed by the last fetch, for the other processes' ConfigReloadTask
        assertTrue(new String(Files.readAllBytes(ipc.toPath()), StandardCharsets.UTF_8).startsWith("{"));
        assertEquals(2000, SettingManager.INSTANCE.getConfig("base", "fun_app_base").getInt("splash_page_time", 0));

        assertTrue("this JVM's stand-in answers (run test classes one at a time: they share its ports)", BackendServer.servesHttpsHere());
        int afterFirst = received(path);
        assertTrue(afterFirst > before);
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        for (int i = 0; i < 200 && received(path) == afterFirst; i++) {
            Thread.sleep(50);
        }
        assertTrue(received(path) > afterFirst);
    }

    private static int received(String path) {
        return BackendServer.received.containsKey(path) ? BackendServer.received.get(path).get() : 0;
    }
}
