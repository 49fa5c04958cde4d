/*
 * Callbacks a VPN client receives: start, stop, a server error with location and speed, and a
 * permission request carrying a CompletableDeferred<Boolean>.
 */
package client.vpn.sdk.exposed;

import com.miderex.sdk.exposed.model.Server;

import kotlinx.coroutines.CompletableDeferred;

public interface ConnectionListener {
    void onVpnStart();

    void onServerError(
            Server server,
            Float latitude,
            Float longitude,
            Float speed
    );

    void onFetchPermission(CompletableDeferred<Boolean> reason);

    void onVpnStop();
}
