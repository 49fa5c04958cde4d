package lib.speed.core.test.config;

import org.json.JSONObject;

/**
 * Stand-in for the test settings of the vendored LibreSpeed core (SpeedtestConfig.json). Keys and defaults as in
 * LibreSpeed: chunk sizes in MB, stream counts, times in s (grace, max duration) and ms (timeouts), "test_order"
 * of I (client IP), P (ping + jitter), D (download), U (upload), _ (1 s pause); errorHandlingMode "fail" ends the
 * test with a critical failure on the first failing stage, "shorten"/"ignore" go on.
 */
public class SpeedTestConfig {
    private final JSONObject json;

    public SpeedTestConfig() {
        this(new JSONObject());
    }

    public SpeedTestConfig(JSONObject json) {
        this.json = json;
    }

    public int getDl_ckSize() { return json.optInt("dl_ckSize", 100); }
    public int getUl_ckSize() { return json.optInt("ul_ckSize", 20); }
    public int getDl_parallelStreams() { return json.optInt("dl_parallelStreams", 3); }
    public int getUl_parallelStreams() { return json.optInt("ul_parallelStreams", 3); }
    public double getDl_graceTime() { return json.optDouble("dl_graceTime", 1.5); }
    public double getUl_graceTime() { return json.optDouble("ul_graceTime", 1.5); }
    public int getDl_connectTimeout() { return json.optInt("dl_connectTimeout", 5000); }
    public int getDl_soTimeout() { return json.optInt("dl_soTimeout", 10000); }
    public int getUl_connectTimeout() { return json.optInt("ul_connectTimeout", 5000); }
    public int getUl_soTimeout() { return json.optInt("ul_soTimeout", 10000); }
    public int getPing_connectTimeout() { return json.optInt("ping_connectTimeout", 2000); }
    public int getPing_soTimeout() { return json.optInt("ping_soTimeout", 5000); }
    public int getTime_dl_max() { return json.optInt("time_dl_max", 15); }
    public int getTime_ul_max() { return json.optInt("time_ul_max", 15); }
    public int getCount_ping() { return json.optInt("count_ping", 10); }
    public double getOverheadCompensationFactor() { return json.optDouble("overheadCompensationFactor", 1.06); }
    public boolean getUseMebibits() { return json.optBoolean("useMebibits", false); }
    public String getErrorHandlingMode() { return json.optString("errorHandlingMode", "shorten"); }
    public String getTestOrder() { return json.optString("test_order", "IP_D_U"); }
}
