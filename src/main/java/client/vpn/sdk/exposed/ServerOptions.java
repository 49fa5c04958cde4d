/*
 * Holds a server connection's retry, timing and state settings as public mutable fields, each
 * mirrored by a getter. ServerOptionsBuilder.build() creates it and passes its own fields straight
 * through. Nothing here checks ranges, so negative retries or timeouts are kept as given, and
 * because the fields are public, callers can change them after construction.
 */
package client.vpn.sdk.exposed;

import java.util.List;

/**
 * Configuration options built by {@link ServerOptionsBuilder}.
 */
public final class ServerOptions {

    public int retries;
    /**
     * autoConnect and enabled are Boolean objects, so null means the builder never set them, and
     * the getters return that null unchanged.
     */
    public Boolean autoConnect;
    public boolean persistent;
    public Boolean enabled;
    /**
     * The builder's defaults are 30000 ms for the timeout and 10000 ms for the delay.
     */
    public long timeoutMillis;
    public int maxAttempts;
    public long delayMillis;
    public boolean ready;
    public boolean active;

    // name, tags and codes are accepted but not stored
    public ServerOptions(
            String name,
            Boolean autoConnect,
            Boolean enabled,
            List<String> tags,
            List<Integer> codes,
            int retries,
            long timeoutMillis,
            long delayMillis,
            int maxAttempts,
            boolean ready,
            boolean active,
            boolean persistent
    ) {
        this.autoConnect = autoConnect;
        this.enabled = enabled;
        this.retries = retries;
        this.timeoutMillis = timeoutMillis;
        this.delayMillis = delayMillis;
        this.maxAttempts = maxAttempts;
        this.ready = ready;
        this.active = active;
        this.persistent = persistent;
    }

    public final int getRetries() {
        return retries;
    }

    public final Boolean getAutoConnect() {
        return autoConnect;
    }

    public final boolean getPersistent() {
        return persistent;
    }

    public final Boolean getEnabled() {
        return enabled;
    }

    public final long getTimeoutMillis() {
        return timeoutMillis;
    }

    public final int getMaxAttempts() {
        return maxAttempts;
    }

    public final long getDelayMillis() {
        return delayMillis;
    }

    public final boolean getReady() {
        return ready;
    }

    public final boolean getActive() {
        return active;
    }
}
