package app.core.common.util.tools;

/** The default User-Agent header: the system http agent. */
public final class UserAgent {
    public static String get() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
