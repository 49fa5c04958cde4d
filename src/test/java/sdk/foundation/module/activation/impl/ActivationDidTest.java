package sdk.foundation.module.activation.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lorririx.feature.activation.publish.entity.DidEntity;
import com.lorririx.feature.network.publish.config.AppNetConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.core.feature.activation.data.ActivationDataReader;
import app.core.logic.PublicParams;
import app.nemo.feature.net.request.PublicParamsProvider;
import framework.module.service.registry.ServiceRegistry;
import sdk.core.feature.activation.config.api.Config;
import stubs.backend.BackendServer;

/** Device activation: get_did2 on the backend, the DID kept by ActivationDataReader. */
@RunWith(RobolectricTestRunner.class)
public class ActivationDidTest {
    // started per test, once Robolectric has put Conscrypt first: the stand-in's TLS then runs on it
    @Before
    public void startBackend() { BackendServer.start(); }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void didIsStored() throws Exception {
        DidEntity did = activate();
        assertNotNull(did);
        assertEquals(32, did.getDid().length());
    }

    /** InitHelper's net config, then Activation as DeviceInfo.startAppActivation configures it; waits for the DID. */
    public static DidEntity activate() throws InterruptedException {
        ServiceRegistry.getService(PublicParamsProvider.class).setConfig(new AppNetConfig.Builder("shoora").configParamProvider(PublicParams.INSTANCE).build());
        ActivationDataReader.getInstance().initAll();
        Activation activation = Activation.getInstance();
        activation.setConfig(new Config.Builder().setDidPath("/api/dev/device/get_did2")
                .setInstallPath("/api/dev/device/install2").setSigninPath("/api/dev/device/signin2").build());
        activation.startRequest();
        for (int i = 0; i < 300 && ActivationDataReader.getInstance().getDidEntity() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return ActivationDataReader.getInstance().getDidEntity();
    }
}
