/*
 * Stand-in for the host's socket protection behind VpnService.protect(DatagramSocket) (ART's hidden
 * DatagramSocket.getFileDescriptor$, which the test JVM lacks, then the descriptor's protect): the system marks the
 * socket to bypass the VPN. Here there is no VPN routing to bypass; an open socket counts as protected and is recorded,
 * as ShadowVpnProtect does for descriptors. Keeps the rest of Robolectric's ShadowVpnService. Registered for all tests
 * in robolectric.properties.
 */
package stubs.engine;

import android.net.VpnService;
import java.net.DatagramSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

@Implements(VpnService.class)
public class ShadowVpnDatagramProtect extends ShadowVpnService {
    /** The datagram sockets protected, in order. */
    public static final List<DatagramSocket> PROTECTED = new CopyOnWriteArrayList<>();

    @Implementation
    protected boolean protect(DatagramSocket socket) {
        if (socket.isClosed()) return false;
        PROTECTED.add(socket);
        return true;
    }
}
