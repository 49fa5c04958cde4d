package app.sdk.remote.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sdk.base.module.config.setting.ConfigSetting;
import sdk.base.module.config.setting.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    @Test
    public void updatesMergeBySectionAndNotifyOnlyChangedFunctions() {
        RemoteConfigManager manager = RemoteConfigManager.INSTANCE;
        manager.init(new ConfigSetting.Builder(RuntimeEnvironment.getApplication())
                .setServerHost("https://api.backend.example").setServerPath("/api/appconfig/config/get").build());
        assertTrue(RemoteConfigManager.initLock.block(5000));

        List<String> notified = new ArrayList<>();
        ArrayList<ResultCallback> listeners = new ArrayList<>();
        listeners.add((section, function, config) -> notified.add(section + "/" + function + "=" + config.getInt("n", -1)));
        manager.getFunctionUpdateListeners().put("bussad", listeners);

        manager.updateRemoteConfig("{\"buss\":{\"ad\":{\"utime\":1,\"n\":3}},\"vpn\":{\"conn\":{\"utime\":1,\"t\":\"8\"}}}");
        ShadowLooper.idleMainLooper();
        manager.updateRemoteConfig("{\"buss\":{\"ad\":{\"utime\":1,\"n\":4}}}");
        ShadowLooper.idleMainLooper();
        manager.updateRemoteConfig("{\"buss\":{\"ad\":{\"utime\":2,\"n\":5}}}");
        ShadowLooper.idleMainLooper();

        assertEquals(5, manager.getFunction("buss", "ad").getInt("n", 0));
        assertEquals(8, manager.getFunction("vpn", "conn").getInt("t", 0));
        assertEquals(7, manager.getFunction("vpn", "none").getInt("t", 7));
        // same utime: no change reported; a new utime: reported
        assertEquals(2, notified.size());
        assertEquals("buss/ad=5", notified.get(1));
    }
}
