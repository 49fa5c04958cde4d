package app.core.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import stubs.backend.BackendServer;
import vpn.sdk.exposed.api.VpnManager;

/** The SDK install at the program's start: VpnManager.install's signature check refuses, InitHelper records the failure (initState -1). */
@RunWith(RobolectricTestRunner.class)
public class VpnSdkInstallTest {
    /** Each test class starts the program afresh, as a new process would: VpnManager's install flag is static and test classes share the JVM. */
    @BeforeClass
    public static void freshProcess() throws Exception {
        java.lang.reflect.Field installed = VpnManager.class.getDeclaredField("isInstalled");
        installed.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) installed.get(null)).set(false);
    }

    @Before
    public void startBackend() { BackendServer.start(); }

    @AfterClass
    public static void stopBackend() { BackendServer.stop(); }

    @Test
    public void installAtStartFailsTheSignatureCheckAndIsRecorded() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle(); // the Application's staged start-up work, initVpnSdk among it
        assertEquals(-1, InitHelper.INSTANCE.getInitState());
        boolean recorded = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("init-helper")) {
            // Robolectric's package carries no signing certificate: the check already fails while reading the hashes
            recorded |= item.msg.equals("init vpn sdk") && item.throwable != null
                    && Arrays.toString(item.throwable.getStackTrace()).contains("VpnManager.verifySignature");
        }
        assertTrue(recorded);

        // with a certificate, the maker's licence check (Er.repp) itself refuses
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        try {
            VpnManager.INSTANCE.verifySignature(app);
            fail("the signature check passed");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().endsWith("check signature failed!"));
        }
    }
}
