package app.core.ad.mediation.sdk.api;

import java.util.Map;
import java.util.TreeMap;

public class AdRequestParams {
    private String appId;
    private String packageName;
    private String adUnit;
    private int timeout;
    private int maxRetries;
    private boolean tracking;
    private  boolean debug;
    private String sdkVersion;
    private Map<String,String> params = new TreeMap<>();
    private String country;

    public String getCountry() {
        return country;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getVersion() {
        return sdkVersion;
    }

    public String getAdUnit() {
        return packageName;
    }

    public int getTimeout() {
        return timeout;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getSdkVersion() {
        return adUnit;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isTracking() {
        return tracking;
    }
}
