package client.vpn.sdk.exposed;

import sdkcore.internal.repository.AppContext;

public final class VpnLogger {

    public static final VpnLogger INSTANCE = new VpnLogger();

    /**
     * Prints a message to standard output if debug logging is enabled in {@link AppContext}.
     *
     * @param message The message to be logged.
     */
    public final void log(String message) {
        // The flag is read on every call, so toggling it affects later messages at once.
        if (AppContext.debugLogging) {
            System.out.println(message);
        }
    }
}
