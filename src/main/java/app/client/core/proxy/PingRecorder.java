/*
 * Builds a timing message for one ping. invoke reads the host and port from the connection's proxy
 * and appends the milliseconds elapsed since the start time given to the constructor.
 */
package app.client.core.proxy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PingRecorder extends Lambda implements Function0 {
    public final LocalPingServer connection;
    public final long startTime;

    @Override
    public Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("host: ");
        sb.append(this.connection.getProxy().getHost());
        sb.append(", port: ");
        sb.append(this.connection.getProxy().getPort());
        sb.append("-> ");
        // Elapsed time is measured when invoke runs, not at construction, and the cast to int
        // truncates the long difference. For example, startTime 1000 and a clock of 1250 give
        // "host: h, port: 8080-> 250ms".
        sb.append((int) (System.currentTimeMillis() - this.startTime));
        sb.append("ms");
        return sb.toString();
    }

    public PingRecorder(LocalPingServer connection, long startTime) {
        super(0);
        this.connection = connection;
        this.startTime = startTime;
    }
}
