/*
 * Stand-in for the host's socket protection behind VpnService.protect(int) (NetworkUtilsInternal.protectFromVpn, native,
 * which Robolectric leaves as a call that returns false): the system marks the socket to bypass the VPN. Here there is
 * no VPN routing to bypass; an open descriptor counts as protected and is recorded. Registered for all tests in
 * robolectric.properties.
 */
package stubs.engine;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.android.internal.net.NetworkUtilsInternal", isInAndroidSdk = false)
public class ShadowVpnProtect {
    /** The descriptors protected, in order, as "socket:[inode]" (what /proc says the descriptor is when protected). */
    public static final List<String> PROTECTED = new CopyOnWriteArrayList<>();

    @Implementation
    protected static boolean protectFromVpn(int socket) {
        try {
            PROTECTED.add(java.nio.file.Files.readSymbolicLink(new File("/proc/self/fd/" + socket).toPath()).toString());
            return true;
        } catch (Exception e) { // not an open descriptor
            return false;
        }
    }
}
