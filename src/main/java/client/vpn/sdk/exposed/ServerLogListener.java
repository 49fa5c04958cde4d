package client.vpn.sdk.exposed;

/**
 * Receives error and timing events, each tagged with a caller-chosen log type string.
 */
public interface ServerLogListener {

    /**
     * @param logType Type of the logged event.
     * @param errorCode Error code to be logged.
     * @param e Exception to be logged.
     */
    void logError(String logType, int errorCode, Exception e);

    /**
     * @param logType Type of the logged event.
     * @param time Time to be logged.
     */
    void logTime(String logType, long time);
}
