/*
 * Stand-in for the TUN device under Robolectric: VpnService.Builder.establish() asks the system's VPN manager for a
 * TUN interface, which does not exist here; this shadow hands back a plain read-write file ("tun0" in the app's
 * no-backup dir) as the device's ParcelFileDescriptor and keeps the settings it was built with (addresses, routes,
 * session, allowed/disallowed apps) for the tests. The apps are checked against the app's package manager (the
 * system's package service is absent), and the String overloads go through InetAddress (the host JVM's InetAddress
 * lacks Android's parseNumericAddress). Registered for all tests in robolectric.properties.
 */
package stubs.engine;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import com.android.internal.net.VpnConfig;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(VpnService.Builder.class)
public class ShadowTunBuilder {
    /** The settings of the last tunnel established. */
    public static volatile VpnConfig lastConfig;

    @RealObject
    private VpnService.Builder real;

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        VpnConfig config = ReflectionHelpers.getField(real, "mConfig");
        config.addresses = ReflectionHelpers.getField(real, "mAddresses");
        config.routes = ReflectionHelpers.getField(real, "mRoutes");
        lastConfig = config;
        File device = new File(RuntimeEnvironment.getApplication().getNoBackupFilesDir(), "tun0");
        return ParcelFileDescriptor.open(device, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
    }

    /** The system's package service check of allowed/disallowed apps: the app's own package manager here. */
    @Implementation
    protected void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws UnknownHostException {
        return real.addDnsServer(InetAddress.getByName(address));
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws UnknownHostException {
        return real.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws UnknownHostException {
        return real.addRoute(InetAddress.getByName(address), prefixLength);
    }
}
