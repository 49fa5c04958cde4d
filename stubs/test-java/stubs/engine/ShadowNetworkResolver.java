/*
 * Stand-in for the host's resolver behind Network.getAllByName (ART's hidden InetAddress.getAllByNameOnNet, which the
 * test JVM lacks): the system resolves the name on that network. Here there is one network, this machine's: the name
 * is resolved through the JDK, so the test setup's hosts file (-Djdk.net.hosts.file) applies. Keeps the rest of
 * Robolectric's ShadowNetwork. Registered for all tests in robolectric.properties.
 */
package stubs.engine;

import android.net.Network;
import java.net.InetAddress;
import java.net.UnknownHostException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

@Implements(Network.class)
public class ShadowNetworkResolver extends ShadowNetwork {
    @Implementation
    protected InetAddress[] getAllByName(String host) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }
}
