package lib.ad.core.mediator.base;

/** Global switches of the ad mediator: debug logging and per-channel (1 / 5) routing of its events. */
public class MediatorConfig {
    private static boolean logEnabled = false;
    private static boolean channelReportEnabled = false;

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isChannelReportEnabled() {
        return channelReportEnabled;
    }

    public static void setChannelReportEnabled(boolean enabled) {
        channelReportEnabled = enabled;
    }
}
