package sdk.foundation.module.activation.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.lorririx.feature.activation.publish.entity.DidEntity;
import com.lorririx.feature.network.publish.config.AppNetConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.core.feature.activation.data.ActivationDataReader;
import app.core.feature.activation.data.PrefsStore;
import com.lorririx.feature.network.okhttp.NemoRequestException;
import com.lorririx.logic.FreshProcess;
import sdk.core.feature.activation.config.api.DidCallback;
import sdk.core.feature.activation.request.RequestFactory;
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
    public void startBackend() {
        FreshProcess.reset();
        // Activation is kept per JVM by the service registry: give each test the state a fresh process starts with
        Activation activation = Activation.getInstance();
        activation.enabled = true;
        activation.installInvoked = false;
        activation.signinInvoked = false;
        activation.installCount = 0;
        activation.installTimer = null;
        activation.config = null;
        PrefsStore.prefs = null; // the previous test's activation.pre (its DID) stays in this static otherwise
        BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void didIsStored() throws Exception {
        DidEntity did = activate();
        assertNotNull(did);
        assertEquals(32, did.getDid().length());
    }

    /** DID, then sign-in right away, install only after the 5 s timer; a new channel from the install referrer installs again. */
    @Test
    public void installFollowsDidAfterFiveSecondsAndAgainOnChannelChange() throws Exception {
        assertNotNull(activate());
        waitFor(() -> !PrefsStore.getString("ipcountry", "").isEmpty());
        assertFalse(PrefsStore.getString("ipcountry", "").isEmpty());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertFalse(PrefsStore.getBoolean("install_flag", false));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> PrefsStore.getBoolean("install_flag", false));
        assertEquals(ActivationDataReader.getInstance().getChannel(), ActivationDataReader.getInstance().getInstallChannel());

        // the Play Store's install referrer names a new channel (utm_source): read as the activation's init reads it
        playStoreReferrer("utm_source=gp_promo&utm_medium=cpc");
        ActivationDataReader.getInstance().init();
        waitFor(() -> "gp_promo".equals(ActivationDataReader.getInstance().getInstallChannel()));
        assertEquals("gp_promo", ActivationDataReader.getInstance().getInstallChannel());
    }

    /** A failed get_did2 is sent again (RetryCallback, RequestFactory.maxRetries times); past the retries the DidCallback
     *  gets the failure. A server failing the first requests only: the retries get the DID. */
    @Test
    public void failedDidRequestIsRetriedThenReported() throws Exception {
        AtomicReference<Exception> failure = new AtomicReference<>();
        DidCallback<DidEntity> callback = new DidCallback<DidEntity>() {
            @Override
            public void onSuccess(DidEntity entity) {
            }

            @Override
            public void onFailure(Exception e) {
                failure.set(e);
            }
        };
        // the program's own start-up activation gets a DID first; the test then starts from a device without one
        programConfigured();
        waitFor(() -> ActivationDataReader.getInstance().getDidEntity() != null);
        PrefsStore.prefs.edit().remove("did").commit();
        assertNull(ActivationDataReader.getInstance().getDidEntity());
        // an activation host whose every answer is 500
        AtomicInteger attempts = new AtomicInteger();
        try (ServerSocket failing = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            Thread server = new Thread(() -> {
                while (!failing.isClosed()) {
                    try (Socket s = failing.accept()) {
                        attempts.incrementAndGet();
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                        int length = 0;
                        for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                        }
                        for (int i = 0; i < length; i++) in.read();
                        s.getOutputStream().write("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                                .getBytes(StandardCharsets.ISO_8859_1));
                    } catch (IOException e) {
                        // closed
                    }
                }
            }, "failing-activation-host");
            server.setDaemon(true);
            server.start();
            start(callback, "http://127.0.0.1:" + failing.getLocalPort());
            waitFor(() -> failure.get() != null);
            // a second request chain of the activation may still be retrying against this host: let it end first (its
            // failure is handed over on the main looper)
            for (int last = -1; last != attempts.get(); ShadowLooper.idleMainLooper()) {
                last = attempts.get();
                Thread.sleep(1000);
            }
        }
        System.out.println("activation host failing: " + attempts.get() + " attempts, then " + failure.get());
        assertTrue(failure.get() instanceof NemoRequestException);
        assertEquals("Internal Server Error", failure.get().getMessage());
        assertTrue(attempts.get() >= 1 + RequestFactory.maxRetries);
        assertNull(ActivationDataReader.getInstance().getDidEntity());

        assertTrue("this JVM's stand-in answers (run test classes one at a time: they share its ports)", BackendServer.servesHttpsHere());
        // the backend fails twice, then answers: the retries get the DID
        String path = "/api/dev/device/get_did2";
        BackendServer.failing.put(path, new int[]{500, 2});
        failure.set(null);
        int before = received(path);
        start(callback, "https://api.backend.example");
        waitFor(() -> ActivationDataReader.getInstance().getDidEntity() != null);
        assertNotNull(ActivationDataReader.getInstance().getDidEntity());
        assertEquals(0, BackendServer.failing.remove(path)[1]);
        assertTrue(received(path) - before >= 3);
        assertNull(failure.get());
    }

    /** The Play Store's install referrer service, as InstallReferrerClient finds and binds it, answering the given referrer. */
    private static void playStoreReferrer(String referrer) {
        ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = service.getPackageName();
        store.versionCode = 80837300;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = service.getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                return details;
            }
        });
    }

    private static int received(String path) {
        return BackendServer.received.containsKey(path) ? BackendServer.received.get(path).get() : 0;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Waits for the program's own start-up activation config (InitHelper → DeviceInfo.startAppActivation), so that the test's config set next stays. */
    private static void programConfigured() throws InterruptedException {
        waitFor(() -> Activation.getInstance().getConfig() != null);
    }

    private static void start(DidCallback<DidEntity> callback, String host) throws InterruptedException {
        programConfigured();
        ServiceRegistry.getService(PublicParamsProvider.class).setConfig(new AppNetConfig.Builder("shoora").configParamProvider(PublicParams.INSTANCE).build());
        ActivationDataReader.getInstance().initAll();
        Activation activation = Activation.getInstance();
        activation.setConfig(new Config.Builder().setApiHost(host).setDidPath("/api/dev/device/get_did2").setDidCallback(callback)
                .setInstallPath("/api/dev/device/install2").setSigninPath("/api/dev/device/signin2").build());
        activation.startRequest();
    }

    /** InitHelper's net config, then Activation as DeviceInfo.startAppActivation configures it; waits for the DID. */
    public static DidEntity activate() throws InterruptedException {
        programConfigured();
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
