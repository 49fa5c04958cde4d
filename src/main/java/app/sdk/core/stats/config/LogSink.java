/*
 * Destination that accepts configured log requests and can flush pending output.
 */
package app.sdk.core.stats.config;

/**
 * 日志记录器
 */

public interface LogSink {
    void send(LogRequest request);
    void flush();
}
