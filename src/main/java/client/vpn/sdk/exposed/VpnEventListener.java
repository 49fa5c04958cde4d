package client.vpn.sdk.exposed;

import com.miderex.sdk.exposed.model.Server;

/**
 * Most parameters are boxed and may arrive null; only measureResult, errorMask and status are
 * primitives that always carry a value.
 */
public interface VpnEventListener {

    /**
     * Called when a VPN session is closed.
     */
    void onConnectionClosed(
            Long sent,
            Long received,
            Long start,
            Long end,
            String clientIp,
            Integer clientPort,
            String clientType,
            Integer error,
            Boolean disconnectionAllowed,
            int measureResult,
            long errorMask
    );

    /**
     * Called for VPN status updates.
     */
    void onVpnStatusUpdate(
            Long sent,
            Long received,
            String serverIp,
            Integer port,
            String type,
            Integer error,
            Boolean connected,
            long status
    );

    /**
     * Called when a server is selected.
     *
     * @param server The selected server.
     */
    void onServerSelected(Server server);

    /**
     * Called when the VPN action changes.
     *
     * @param action The new action.
     */
    void onActionChanged(String action);
}
