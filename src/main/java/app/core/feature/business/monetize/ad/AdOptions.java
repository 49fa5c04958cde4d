package app.core.feature.business.monetize.ad;

import app.core.ad.mediation.sdk.api.AdExtras;

import java.util.Map;

/** Options handed with a load; the adapters copy its data into the reported {@link app.core.ad.mediation.sdk.api.AdRequestParams}. */
public class AdOptions extends AdExtras {
    public String adUnitId;
    public String adData;
    public String result;
    public String source;
    public Map<String, String> params;

    public String getAdUnitId() { return adUnitId; }
    public String getAdData() { return adData; }
    public String getResult() { return result; }
    public String getSource() { return source; }
    public Map<String, String> getParams() { return params; }
}
