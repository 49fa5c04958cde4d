/*
 * Accumulates per-API request counters in a private SharedPreferences file and periodically
 * uploads them as JSON to the configured log report endpoint. logNet runs on TaskExecutor: it
 * reads the stored counter string for an API key, updates it through NetLog, writes it back and
 * then calls check. check opens a reporting window on the first write. Once the configured
 * interval has passed, uploadLog turns every stored entry into a Front, serialises the list with
 * Gson, samples it through discard, sends it with reportToServer and clears the whole file. The
 * same preference file holds both the counters and the window start, under KEY_FIRST_LOG_TIME.
 */
package com.lorririx.feature.network.publish.config;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import core.sdk.feature.network.NetworkManager;
import core.sdk.feature.network.request.BaseRequest;
import lib.core.net.request.http.builder.RequestBuilder;
import app.core.network.http.request.CacheConfig;
import app.core.network.http.request.CacheableRequest;
import app.core.network.http.request.HttpUtils;
import app.core.feature.activation.util.AppContext;
import app.sdk.common.util.thread.executor.TaskExecutor;

import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetLogHelper {
    /**
     * Reserved key in the counter file; uploadLog skips it so the window start is never sent as a
     * counter entry.
     */
    public static final String KEY_FIRST_LOG_TIME = "KEY_FIRST_LOG_TIME";
    public static final String NET_LOG_PREF_NAME = "NET_LOG_PREF_NAME";
    public static final String TAG = "NetLogHelper1";
    public static String appVer;
    /**
     * Boxed zero that IntIgnoreZeroAdapter.write compares against with equals.
     */
    public static Integer INT_ZERO = 0;
    /**
     * Millisecond start of the current reporting window; 0 means no window has started since the
     * file was last cleared.
     */
    public long firstLogTime;
    /**
     * Opened in private mode on construction, which needs AppContext to be ready by the time the
     * singleton is first created.
     */
    public SharedPreferences preference = AppContext.get().getSharedPreferences("NET_LOG_PREF_NAME", 0);

    public NetLogHelper() {
        this.firstLogTime = this.preference.getLong("KEY_FIRST_LOG_TIME", 0);
    }

    /**
     * Runs after each counter write. The first call after a clear only records and persists the
     * window start. Later calls upload once more than logIntervalTime seconds have passed: with
     * 3600, an entry written 3601 seconds after the start triggers uploadLog.
     */
    private void check() {
        if (this.firstLogTime == 0L) {
            this.firstLogTime = System.currentTimeMillis();
            this.preference.edit().putLong("KEY_FIRST_LOG_TIME", this.firstLogTime).commit();
            return;
        }
        if (System.currentTimeMillis() - this.firstLogTime > NetworkManager.requireConfig().getLogIntervalTime() * 1000) {
            this.uploadLog();
        }
    }

    /**
     * Removes every key, counters and window start alike, so the next check opens a fresh window.
     */
    private void clear() {
        this.firstLogTime = 0L;
        SharedPreferences.Editor editor = this.preference.edit();
        editor.clear();
        editor.commit();
    }

    // samples the upload: a random value in 1..100 above the report percent drops it
    private boolean discard() {
        // For example, with a percent of 30, values 1 to 30 keep the upload and 31 to 100 drop it,
        // so about 30% of uploads are sent. A percent of 0 drops all uploads, and 100 or more
        // keeps all of them.
        int logReportPercent = NetworkManager.requireConfig().getLogReportPercent();
        int randomValue = (int)(100.0 * Math.random()) + 1;
        boolean discarded = true;
        if (NetworkManager.requireConfig().isEnableDebug()) {
            String message = "discard:" + (randomValue > logReportPercent) + " ram = " + logReportPercent + " val = " + randomValue;
            Log.e(TAG, message);
        }
        if (randomValue <= logReportPercent) {
            discarded = false;
        }
        return discarded;
    }

    /**
     * The single instance is created by NetLog's static initializer the first time the NetLog
     * class is initialised.
     */
    public static NetLogHelper getInstance() {
        return NetLog.instance;
    }

    private String getAppVer() {
        return "";
    }

    /**
     * Sends the JSON batch as form params, with tickbat set to 1 and the data under tickdata,
     * unencrypted, to the URL built from the configured host and API. Empty input sends nothing.
     * Both callbacks only log in debug mode, so a failed upload is not retried.
     */
    private void reportToServer(String logData) {
        if (TextUtils.isEmpty(logData)) {
            return;
        }
        RequestBuilder<Void> builder = new RequestBuilder<Void>();
        builder.setMethod(2);
        AppNetConfig config = NetworkManager.requireConfig();
        builder.setUrl(HttpUtils.buildUrl(config.getLogReportHost(), config.getLogReportApi()));
        builder.setCallback(new CacheableRequest.Callback<Void>(){

            @Override
            public void onResponseFailure(Exception exception, Object tag) {
                if (NetworkManager.requireConfig().isEnableDebug()) {
                    Log.e(NetLogHelper.TAG, "onResponseFailure: upload fail");
                }
            }

            @Override
            public void onResponseSuccess(Void result, Object tag, boolean fromCache) {
                if (NetworkManager.requireConfig().isEnableDebug()) {
                    Log.e(NetLogHelper.TAG, "onResponseSuccess: upload success");
                }
            }
        });
        builder.setNeedEncrypt(false);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("tickbat", "1");
        hashMap.put("tickdata", logData);
        builder.setParams(hashMap);
        builder.setCacheConfig(CacheConfig.builder());
        // Anonymous BaseRequest whose parseResponse ignores the body and yields null, since the
        // result type is Void.
        new BaseRequest<Void>(builder){

            @Override
            public Void parseResponse(Response response, @NonNull String body) {
                return null;
            }
        }.sendRequest();
    }

    /**
     * Builds one Front per stored API key. A null or empty preference map returns without clearing
     * anything.
     */
    private void uploadLog() {
        Map<String, ?> allLogs = this.preference.getAll();
        if (allLogs != null) {
            if (allLogs.isEmpty()) {
                return;
            }
            ArrayList<Front> frontList = new ArrayList<Front>();
            String appVersion = this.getAppVer();
            Iterator<String> iterator = allLogs.keySet().iterator();
            while (iterator.hasNext()) {
                String apiKey = iterator.next();
                // The window start is stored as a long, and reading it with getString would throw
                // ClassCastException, so it is skipped here.
                if (KEY_FIRST_LOG_TIME.equals(apiKey)) continue;
                String logData = this.preference.getString(apiKey, null);
                Front front = new Front(apiKey, appVersion, logData);
                frontList.add(front);
            }
            String json = null;
            try {
                json = new Gson().toJson(frontList);
                if (NetworkManager.requireConfig().isEnableDebug()) {
                    Log.e(TAG, "uploadLog: " + json);
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            // A serialisation failure leaves json null, and sampling can drop the batch, but both
            // paths still reach clear. The counters are therefore reset whether or not they were
            // sent.
            if (json != null && !this.discard()) {
                this.reportToServer(json);
            }
            this.clear();
            return;
        }
    }

    public boolean isEnable() {
        return NetworkManager.requireConfig().isLogReportEnable();
    }

    /**
     * Returns at once for a null or empty apiKey. Otherwise the read-modify-write of that key's
     * counters runs on TaskExecutor, so the caller never waits for the commit. An isError call
     * counts only pv and sum_error, and ignores success and costTime.
     */
    public void logNet(final String apiKey, final boolean success, final boolean isError, final long costTime) {
        if (TextUtils.isEmpty(apiKey)) {
            return;
        }
        TaskExecutor.execute(new Runnable(){

            @Override
            public void run() {
                // A missing key yields null, which NetLog turns into all-zero counters.
                String savedLog = NetLogHelper.this.preference.contains(apiKey) ? NetLogHelper.this.preference.getString(apiKey, null) : null;
                NetLog netLog = new NetLog(savedLog);
                if (isError) {
                    netLog.setError();
                } else {
                    netLog.setSucc(success, costTime);
                }
                SharedPreferences.Editor editor = NetLogHelper.this.preference.edit();
                editor.putString(apiKey, netLog.toArrayString());
                editor.commit();
                if (NetworkManager.requireConfig().isEnableDebug()) {
                    String message = netLog.toString() + " apiKey = " + apiKey;
                    Log.e(NetLogHelper.TAG, message);
                }
                // check runs after the commit, so an upload it triggers already includes this
                // call's counts.
                NetLogHelper.this.check();
            }
        });
    }

    /**
     * One upload element: the ten NetLog counters plus apikey and ver, serialised under their
     * SerializedName keys. NetLog's static instance field is not included, because Gson skips
     * static fields.
     */
    public static class Front
    extends NetLog {
        @SerializedName(value="apikey")
        public String apikey;
        @SerializedName(value="ver")
        public String ver;

        public Front(String apikey, String ver, String logData) {
            super(logData);
            this.apikey = apikey;
            this.ver = ver;
        }
    }

    // writes zero counters as null and reads null back as zero
    public static class IntIgnoreZeroAdapter
    extends TypeAdapter<Integer> {
        /**
         * Reading maps JSON null to 0, so counters written as null come back as zero.
         */
        @Override
        public Integer read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return 0;
            }
            return jsonReader.nextInt();
        }

        @Override
        public void write(JsonWriter jsonWriter, Integer value) throws IOException {
            // A null or zero value is written as JSON null, which Gson's default writer drops
            // together with the field name. A log with sum_succ 3 and pv 3 therefore serialises
            // only those two counters, plus apikey and ver.
            if (value != null && !value.equals(NetLogHelper.INT_ZERO)) {
                jsonWriter.value(value.intValue());
                return;
            }
            jsonWriter.nullValue();
        }
    }

    /**
     * Ten counters for one API key. Between calls they are stored as the comma string from
     * toArrayString and parsed back by the constructor, so the field order must stay the same in
     * both.
     */
    public static class NetLog {
        /**
         * Holds the NetLogHelper singleton returned by getInstance.
         */
        public static NetLogHelper instance = new NetLogHelper();
        @JsonAdapter(value=IntIgnoreZeroAdapter.class)
        @SerializedName(value="sum_fail")
        public int sum_fail;
        @JsonAdapter(value=IntIgnoreZeroAdapter.class)
        @SerializedName(value="sum_succ")
        public int sum_succ;
        @JsonAdapter(value=IntIgnoreZeroAdapter.class)
        @SerializedName(value="sum_error")
        public int sum_error;
        @JsonAdapter(value=IntIgnoreZeroAdapter.class)
        @SerializedName(value="sum_rt200")
        public int sum_rt200;
        @JsonAdapter(value=IntIgnoreZeroAdapter.class)
        @SerializedName(value="sum_rt500")
        public int sum_rt500;
        @JsonAdapter(value=IntIgnoreZeroAdapter.class)
        @SerializedName(value="sum_rt1000")
        public int sum_rt1000;
        @JsonAdapter(value=IntIgnoreZeroAdapter.class)
        @SerializedName(value="sum_rt2000")
        public int sum_rt2000;
        @JsonAdapter(value=IntIgnoreZeroAdapter.class)
        @SerializedName(value="sum_rt5000")
        public int sum_rt5000;
        @JsonAdapter(value=IntIgnoreZeroAdapter.class)
        @SerializedName(value="sum_rtmore")
        public int sum_rtmore;
        @JsonAdapter(value=IntIgnoreZeroAdapter.class)
        @SerializedName(value="pv")
        public int pv;

        // parses the comma separated counters produced by toArrayString()
        public NetLog(String arrayString) {
            // Null or empty input leaves every counter at 0. Parsing stops at the first value that
            // is not a number or at a missing part. Counters already read keep their values and
            // the rest stay 0, so "1,2" gives sum_fail 1 and sum_succ 2.
            if (!TextUtils.isEmpty(arrayString)) {
                String[] values = arrayString.split(",");
                try {
                    this.sum_fail = Integer.valueOf(values[0]);
                    this.sum_succ = Integer.valueOf(values[1]);
                    this.sum_error = Integer.valueOf(values[2]);
                    this.sum_rt200 = Integer.valueOf(values[3]);
                    this.sum_rt500 = Integer.valueOf(values[4]);
                    this.sum_rt1000 = Integer.valueOf(values[5]);
                    this.sum_rt2000 = Integer.valueOf(values[6]);
                    this.sum_rt5000 = Integer.valueOf(values[7]);
                    this.sum_rtmore = Integer.valueOf(values[8]);
                    this.pv = Integer.valueOf(values[9]);
                    return;
                }
                catch (Exception exception) {
                    return;
                }
            }
        }

        public void setError() {
            ++this.pv;
            ++this.sum_error;
        }

        /**
         * Counts the call in pv, then in either sum_succ or sum_fail, then in exactly one costTime
         * bucket whose upper bound is inclusive. For example, 200 goes to sum_rt200, 201 to
         * sum_rt500, 5000 to sum_rt5000 and 5001 to sum_rtmore.
         */
        public void setSucc(boolean success, long costTime) {
            ++this.pv;
            if (success) {
                ++this.sum_succ;
            } else {
                ++this.sum_fail;
            }
            if (costTime > 5000L) {
                ++this.sum_rtmore;
                return;
            }
            if (costTime > 2000L) {
                ++this.sum_rt5000;
                return;
            }
            if (costTime > 1000L) {
                ++this.sum_rt2000;
                return;
            }
            if (costTime > 500L) {
                ++this.sum_rt1000;
                return;
            }
            if (costTime > 200L) {
                ++this.sum_rt500;
                return;
            }
            ++this.sum_rt200;
        }

        /**
         * Writes the ten values in the index order the constructor reads. For example,
         * "0,3,0,2,1,0,0,0,0,3" is three successes, two of them up to 200 and one from 201 to 500.
         */
        public String toArrayString() {
            return String.format("%d,%d,%d,%d,%d,%d,%d,%d,%d,%d", this.sum_fail, this.sum_succ, this.sum_error, this.sum_rt200, this.sum_rt500, this.sum_rt1000, this.sum_rt2000, this.sum_rt5000, this.sum_rtmore, this.pv);
        }

        @Override
        public String toString() {
            return "NetLog{sum_fail=" + this.sum_fail + ", sum_succ=" + this.sum_succ + ", sum_error=" + this.sum_error + ", sum_rt200=" + this.sum_rt200 + ", sum_rt500=" + this.sum_rt500 + ", sum_rt1000=" + this.sum_rt1000 + ", sum_rt2000=" + this.sum_rt2000 + ", sum_rt5000=" + this.sum_rt5000 + ", sum_rtmore=" + this.sum_rtmore + ", pv=" + this.pv + '}';
        }

    }

}
