package core.sdk.feature.statistics.upload;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import core.sdk.feature.statistics.StatisticsManager;
import core.sdk.feature.statistics.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一批打点数据
 */
public class LogBatch {
    @SerializedName("log_maps")
    public List<Map<String, String>> logMaps;
    @SerializedName("log_time")
    public long logTime;

    public void addLogMap(Map<String, String> logMap) {
        if (logMap == null) return;
        if (logMaps == null) {
            logMaps = new ArrayList<>();
            logTime = System.currentTimeMillis();
        }
        logMaps.add(logMap);
        if (StatisticsManager.getConfig().isDebugEnabled()) {
            AppUtils.logDetail("---action[" + logMap.get("action") + "]");
            for (Map.Entry<String, String> entry : logMap.entrySet()) {
                if ("action".equals(entry.getKey())) continue;
                if (StatisticsManager.getConfig().getIgnoreKeys() != null && StatisticsManager.getConfig().getIgnoreKeys().contains(entry.getKey()))
                    continue;
                AppUtils.logDetail("---add:" + entry.getKey() + "=" + entry.getValue());
            }
            AppUtils.logDetail("------------------------");
        }
    }

    public List<Map<String, String>> getLogMaps() {
        return logMaps;
    }

    public long getLogTime() {
        return logTime;
    }

    public boolean shouldUpload() {
        if (logMaps == null) return false;
        if (logMaps.size() >= StatisticsManager.getConfig().getMaxBatchSize()) return true;
        if (logMaps.size() > 0 && System.currentTimeMillis() - logTime > StatisticsManager.getConfig().getMaxBatchInterval())
            return true;
        return false;
    }

    public final String encodeMap(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            stringBuilder.append(key).append("=").append(value).append("`");
        }
        //value带`的咋整？
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        stringBuilder.append("|#|");
        return stringBuilder.toString();
    }

    public String encode() {
        if (logMaps == null) return "";
        String result = "";
        for (Map<String, String> map : logMaps) {
            result += encodeMap(map);
        }
        return result;
    }
}
