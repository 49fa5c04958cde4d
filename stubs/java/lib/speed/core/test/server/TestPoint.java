package lib.speed.core.test.server;

import org.json.JSONObject;

/**
 * Stand-in for the test point of the vendored LibreSpeed core (lib.speed.core, not published anywhere):
 * one LibreSpeed server as listed in ServerList.json / the remote server list:
 * {"name", "server" (base URL, "//host/path/" means https), "dlURL", "ulURL", "pingURL", "getIpURL"}.
 */
public class TestPoint {
    public final String name, server, dlURL, ulURL, pingURL, getIpURL;
    /** Latency found by server selection in ms, -1 = not measured or unreachable. */
    private volatile float ping = -1;

    public TestPoint(String name, String server, String dlURL, String ulURL, String pingURL, String getIpURL) {
        this.name = name;
        this.server = server;
        this.dlURL = dlURL;
        this.ulURL = ulURL;
        this.pingURL = pingURL;
        this.getIpURL = getIpURL;
    }

    public TestPoint(JSONObject json) {
        this(json.optString("name", ""), json.optString("server", ""), json.optString("dlURL", "garbage.php"),
                json.optString("ulURL", "empty.php"), json.optString("pingURL", "empty.php"),
                json.optString("getIpURL", "getIP.php"));
        if (server.isEmpty()) throw new IllegalArgumentException("test point without server");
    }

    public String getName() { return name; }

    public String getServer() { return server; }

    public float getPing() { return ping; }

    public void setPing(float ping) { this.ping = ping; }

    /** The absolute URL of [path] on this test point. */
    public String urlOf(String path) {
        String base = server.startsWith("//") ? "https:" + server : server;
        if (!base.endsWith("/") && !path.startsWith("/")) base = base + "/";
        return base + path;
    }

    @Override
    public String toString() {
        return "TestPoint(" + name + ", " + server + ", ping=" + ping + ")";
    }
}
