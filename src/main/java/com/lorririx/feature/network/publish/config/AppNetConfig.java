/*
 * Holds the network layer's settings: app identity, parameter provider, response decoding,
 * interceptors, cache-filter parameters, crash reporting and sampled log reporting. Builder
 * collects these through chained calls, checks that a ParamProvider was given and fills in a
 * default cipher when decoding is on without one, and the getters then just return the fields. The
 * no-argument constructor does neither, so every field keeps its default except debugBucketID.
 * NetLogHelper reads the log-report host, API, interval, percent and debug flag from the config
 * returned by NetworkManager.requireConfig().
 */
package com.lorririx.feature.network.publish.config;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.sdk.feature.host.api.TextResolver;
import lib.core.base.common.support.cipher.AesCipher;

import okhttp3.Interceptor;

import java.util.List;

public class AppNetConfig {
    public String appIdentity;
    public List<String> cacheFilterParams;
    public List<Interceptor> commonInterceptors;
    public CrashReporter crashReporter;
    public TextResolver dataCrypto;
    public boolean decodeRespEnable;
    public boolean enableDebug;
    public int logIntervalTime;
    public String logReportApi;
    public boolean logReportEnable;
    public String logReportHost;
    public int logReportPercent;
    public ParamProvider paramProvider;
    /**
     * Starts at -1 here and in Builder, so a config built without a debugBucketID call keeps -1.
     */
    public int debugBucketID = -1;

    public AppNetConfig() {
    }

    public String getAppIdentity() {
        return this.appIdentity;
    }

    public List<String> getCacheFilterParams() {
        return this.cacheFilterParams;
    }

    /**
     * Null unless Builder.customInterceptors was given a list, so callers must check before
     * iterating.
     */
    @Nullable
    public List<Interceptor> getCommonInterceptors() {
        return this.commonInterceptors;
    }

    public CrashReporter getCrashReporter() {
        return this.crashReporter;
    }

    public TextResolver getDataCrypto() {
        return this.dataCrypto;
    }

    public int getDebugBucketID() {
        return this.debugBucketID;
    }

    public int getLogIntervalTime() {
        return this.logIntervalTime;
    }

    public String getLogReportApi() {
        return this.logReportApi;
    }

    public String getLogReportHost() {
        return this.logReportHost;
    }

    public int getLogReportPercent() {
        return this.logReportPercent;
    }

    public ParamProvider getParamProvider() {
        return this.paramProvider;
    }

    public boolean isDecodeRespEnable() {
        return this.decodeRespEnable;
    }

    public boolean isEnableDebug() {
        return this.enableDebug;
    }

    public boolean isLogReportEnable() {
        return this.logReportEnable;
    }

    /**
     * Each setter returns this, so calls can be chained. Only the app identity is required up
     * front, and only the ParamProvider is checked at build time. A later call for the same
     * setting overwrites an earlier one.
     */
    public static final class Builder {
        public String appIdentity;
        public List<String> cacheFilterParams;
        public List<Interceptor> commonInterceptors;
        public CrashReporter crashReporter;
        public TextResolver dataCrypto;
        /**
         * Decoding is on by default, so a plain build ends up with AesCipher.getInstance() as
         * dataCrypto unless configDecodeResp(false) is called first.
         */
        public boolean decodeRespEnable = true;
        public boolean enableDebug;
        public int logIntervalTime;
        public String logReportApi;
        public String logReportHost;
        /**
         * Only configLogReport turns this on, so reporting stays off unless a host and an API are
         * supplied.
         */
        public boolean logReportEnable = false;
        public int debugBucketID = -1;
        public int logReportPercent;
        public ParamProvider paramProvider;

        public Builder(String appIdentity) {
            this.appIdentity = appIdentity;
        }

        /**
         * Throws IllegalArgumentException before creating anything if no ParamProvider was
         * configured. The lists are stored by reference, so the caller's cacheFilterParams and
         * interceptor lists are the same objects the built config returns.
         */
        public AppNetConfig build() {
            if (this.paramProvider == null) {
                throw new IllegalArgumentException("ParamProvider is null");
            }
            AppNetConfig appNetConfig = new AppNetConfig();
            appNetConfig.appIdentity = this.appIdentity;
            appNetConfig.decodeRespEnable = this.decodeRespEnable;
            appNetConfig.logReportEnable = this.logReportEnable;
            appNetConfig.logIntervalTime = this.logIntervalTime;
            appNetConfig.logReportPercent = this.logReportPercent;
            appNetConfig.logReportHost = this.logReportHost;
            appNetConfig.logReportApi = this.logReportApi;
            appNetConfig.paramProvider = this.paramProvider;
            appNetConfig.crashReporter = this.crashReporter;
            appNetConfig.dataCrypto = this.dataCrypto;
            appNetConfig.cacheFilterParams = this.cacheFilterParams;
            appNetConfig.commonInterceptors = this.commonInterceptors;
            appNetConfig.enableDebug = this.enableDebug;
            // decoding without a configured crypto falls back to the default one
            if (appNetConfig.decodeRespEnable && appNetConfig.dataCrypto == null) {
                appNetConfig.dataCrypto = AesCipher.getInstance();
            }
            appNetConfig.debugBucketID = this.debugBucketID;
            return appNetConfig;
        }

        public Builder configCacheFilterParams(List<String> cacheFilterParams) {
            this.cacheFilterParams = cacheFilterParams;
            return this;
        }

        public Builder configCrashReporter(CrashReporter crashReporter) {
            this.crashReporter = crashReporter;
            return this;
        }

        /**
         * Only toggles the flag. Passing false after configDecoder keeps the given resolver in
         * dataCrypto but turns decoding off, and build then skips the default cipher.
         */
        public Builder configDecodeResp(boolean decodeRespEnable) {
            this.decodeRespEnable = decodeRespEnable;
            return this;
        }

        /**
         * A null resolver is ignored and leaves earlier settings intact. A non-null one also
         * forces decoding on, so configDecodeResp(false) must come after this call to take effect.
         */
        public Builder configDecoder(TextResolver textResolver) {
            if (textResolver == null) {
                return this;
            }
            this.decodeRespEnable = true;
            this.dataCrypto = textResolver;
            return this;
        }

        /**
         * Throws NullPointerException when the host or API is null or empty, before any field
         * changes, so a failed call leaves reporting off. logIntervalTime is in seconds, since
         * NetLogHelper multiplies it by 1000 against millisecond timestamps. logReportPercent is
         * compared with a random value from 1 to 100, so 0 drops every upload and 100 keeps all of
         * them.
         */
        public Builder configLogReport(int logIntervalTime, int logReportPercent, String logReportHost, String logReportApi) {
            if (TextUtils.isEmpty(logReportHost) || TextUtils.isEmpty(logReportApi)) {
                throw new NullPointerException("The logReportHost or logReportApi can't be null!");
            }
            this.logReportEnable = true;
            this.logIntervalTime = logIntervalTime;
            this.logReportPercent = logReportPercent;
            this.logReportHost = logReportHost;
            this.logReportApi = logReportApi;
            return this;
        }

        public Builder configParamProvider(ParamProvider paramProvider) {
            this.paramProvider = paramProvider;
            return this;
        }

        public Builder customInterceptors(List<Interceptor> commonInterceptors) {
            this.commonInterceptors = commonInterceptors;
            return this;
        }

        public Builder debugBucketID(int debugBucketID) {
            this.debugBucketID = debugBucketID;
            return this;
        }

        public Builder enableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }
    }

}
