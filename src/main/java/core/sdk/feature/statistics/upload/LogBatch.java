/*
 * Holds one group of log maps together with the time the first map was added. shouldUpload decides
 * when the group is full or stale enough to send. encode turns it into the upload text: each map
 * becomes key=value pairs joined by a backtick and closed with "|#|". Gson serializes the class
 * for storage, so the two annotated fields form the stored format.
 */
package core.sdk.feature.statistics.upload;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.sdk.core.stats.util.StatsUtil;
import sdk.base.module.log.ConfigCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一批打点数据
 */
public class LogBatch {
    /**
     * The JSON names fixed here must stay stable, because LogUploadPresenter stores batches as
     * JSON and parses them back from the database later.
     */
    @SerializedName("log_maps")
    public List<Map<String, String>> logMaps;
    @SerializedName("log_time")
    public long logTime;

    /**
     * A null map is ignored. The first map added creates the list and stamps logTime, so the
     * batch's age is measured from its first entry. In debug mode each entry is printed, except
     * the action key and any excluded keys.
     */
    public void addLogMap(Map<String, String> logMap) {
        if (logMap == null) return;
        if (logMaps == null) {
            logMaps = new ArrayList<>();
            logTime = System.currentTimeMillis();
        }
        logMaps.add(logMap);
        if (ConfigCenter.getConfig().isDebug()) {
            StatsUtil.logDebugAdd("---action[" + logMap.get("action") + "]");
            for (Map.Entry<String, String> entry : logMap.entrySet()) {
                if ("action".equals(entry.getKey())) continue;
                if (ConfigCenter.getConfig().getExcludedKeys() != null && ConfigCenter.getConfig().getExcludedKeys().contains(entry.getKey()))
                    continue;
                StatsUtil.logDebugAdd("---add:" + entry.getKey() + "=" + entry.getValue());
            }
            StatsUtil.logDebugAdd("------------------------");
        }
    }

    public List<Map<String, String>> getLogMaps() {
        return logMaps;
    }

    public long getLogTime() {
        return logTime;
    }

    /**
     * For example, if getRetryCount() is 20, a batch with 20 maps uploads at once. A batch with 3
     * maps uploads only after it is older than getTimeoutMillis().
     */
    public boolean shouldUpload() {
        if (logMaps == null) return false;
        if (logMaps.size() >= ConfigCenter.getConfig().getRetryCount()) return true;
        if (logMaps.size() > 0 && System.currentTimeMillis() - logTime > ConfigCenter.getConfig().getTimeoutMillis())
            return true;
        return false;
    }

    /**
     * Entries with an empty key or value are left out. For example, {action=a, x=""} encodes as
     * "action=a|#|".
     */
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

    /**
     * A batch with no list encodes to "", which sendBatch treats as having nothing to send.
     */
    public String encode() {
        if (logMaps == null) return "";
        String result = "";
        for (Map<String, String> map : logMaps) {
            result += encodeMap(map);
        }
        return result;
    }
}
