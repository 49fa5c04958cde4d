/*
 * Collects connection settings in public fields that start with defaults. Its fluent setters
 * return the same builder so calls can be chained, and build() then copies every field into a new
 * ServerOptions.
 */
package client.vpn.sdk.exposed;

import java.util.List;

public final class ServerOptionsBuilder {
    /**
     * The defaults are active, 3 retries, a 30000 ms timeout, a 10000 ms delay and 2 attempts,
     * while ready and persistent start false.
     */
    public boolean active = true;
    public boolean ready;
    public int retries = 3;
    public long timeoutMillis = 30000L;
    public long delayMillis = 10000L;
    public int maxAttempts = 2;
    /**
     * enabled and autoConnect stay null unless enabled() or setAutoConnect() runs, and build()
     * passes that null on.
     */
    public Boolean enabled;
    public boolean persistent;
    public Boolean autoConnect;

    /**
     * No setter covers name, tags, delayMillis, ready or persistent, so these can only be changed
     * by writing the public fields directly.
     */
    public String name;
    public List<String> tags;
    public List<Integer> codes;

    public final ServerOptionsBuilder enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public final ServerOptionsBuilder retries(int value) {
        retries = value;
        return this;
    }

    public final ServerOptionsBuilder timeoutMillis(long value) {
        timeoutMillis = value;
        return this;
    }

    public final ServerOptionsBuilder setAutoConnect(boolean value) {
        autoConnect = value;
        return this;
    }

    public final ServerOptionsBuilder setMaxAttempts(int value) {
        maxAttempts = value;
        return this;
    }

    /**
     * This writes the same field as timeoutMillis(), so whichever of the two runs last wins.
     */
    public final ServerOptionsBuilder setTimeoutMillis(long value) {
        timeoutMillis = value;
        return this;
    }

    public final ServerOptions build() {
        return new ServerOptions(
                name,
                autoConnect,
                enabled,
                tags,
                codes,
                retries,
                timeoutMillis,
                delayMillis,
                maxAttempts,
                ready,
                active,
                persistent
        );
    }
}
