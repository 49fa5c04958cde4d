package lib.speed.core.test.config;

import org.json.JSONObject;

/**
 * Stand-in for the telemetry settings of the vendored LibreSpeed core (TelemetryConfig.json):
 * {"telemetryLevel": "disabled"|"basic"|"full"|"debug", "server", "path", "shareURL"}.
 * The stand-in tester keeps them but sends no telemetry.
 */
public class TelemetryConfig {
    private final String mode, server, path, shareURL;

    public TelemetryConfig() {
        this(new JSONObject());
    }

    public TelemetryConfig(JSONObject json) {
        mode = json.optString("telemetryLevel", "disabled");
        server = json.optString("server", "");
        path = json.optString("path", "");
        shareURL = json.optString("shareURL", "");
    }

    public String getMode() { return mode; }

    public String getServer() { return server; }

    public String getPath() { return path; }

    public String getShareURL() { return shareURL; }
}
