package app.sdk.remote.config;

import static org.junit.Assert.assertEquals;

import com.lorririx.feature.network.publish.config.AppNetConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.logic.PublicParams;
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
    public void startBackend() { BackendServer.start(); }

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
}
