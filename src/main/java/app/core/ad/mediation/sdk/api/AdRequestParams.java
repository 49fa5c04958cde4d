/*
 * Holds the settings of one ad request along with a string map of extra event parameters. Several
 * setters and getters use that map under fixed keys instead of fields, so values set with
 * setResult or setSource are read back only through getParams.
 */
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
    /**
     * The TreeMap keeps keys in sorted order and rejects null keys. setParams can replace it with
     * any map.
     */
    private Map<String,String> params = new TreeMap<>();
    private String country;

    public String getCountry() {
        return country;
    }

    /**
     * setAdData, setResult and setSource later write into the map passed in here, so that map has
     * to accept put calls.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Returns the same value as getSdkVersion.
     */
    public String getVersion() {
        return sdkVersion;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public int getTimeout() {
        return timeout;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getSdkVersion() {
        return sdkVersion;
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

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    // the adapters' other payload goes along as extra event params
    public void setAdData(String adData) {
        params.put("ad_data", adData);
    }

    public void setResult(String result) {
        params.put("result", result);
    }

    public void setSource(String source) {
        params.put("source", source);
    }

    /**
     * Null unless a campaign_id entry was added through setParams or getParams.
     */
    public String getCampaignId() {
        return params.get("campaign_id");
    }

    public String getRequestId() {
        return params.get("req_id");
    }

    public int getPlaySeconds() {
        return 0;
    }

    public boolean isPlayed() {
        return false;
    }

    public String getPlayScene() {
        return params.get("play_scene");
    }
}
