package vpn.app.notification.helper;

import android.content.Context;

import app.network.NetworkRepository;

/** The network checks of app.network.NetworkRepository, under the name callers that hold a Context use. */
public final class ConnectivityChecker {
    /** Whether the active network is connected (or connecting). */
    public static boolean isConnected(Context context) {
        return NetworkRepository.isConnected(NetworkRepository.instance);
    }

    /** Whether any known network uses one of the common transports. */
    public static boolean check(Context context) {
        return NetworkRepository.Companion.hasAnyNetwork();
    }
}
