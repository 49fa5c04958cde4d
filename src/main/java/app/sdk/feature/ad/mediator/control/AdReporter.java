/*
 * Builds and sends ad mediation statistics events. Each entry point fills a ParamsBuilder from
 * AdBuilders.create with an event code, adds key/value fields and commits it. Placement reports
 * (start, success, fail) write a MediatorLogger line and then go through send, which writes
 * ad_mediator_pull. Per-ad reports (impression, click, close) go through logAction, which writes
 * ad_mediator_action. The $default methods follow Kotlin's default-argument convention, where each
 * mask bit marks a parameter to replace with its default.
 */
package app.sdk.feature.ad.mediator.control;

import com.lorririx.feature.ad.mediator.entity.AdPlacement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import lib.ad.core.mediator.base.MediatorConfig;
import app.core.ad.mediation.sdk.api.AdRequestParams;
import app.core.feature.business.monetize.ad.format.AdInfo;
import ikil.ikiq.ikih.ikii.ikih.AdBuilders;
import app.sdk.feature.host.api.ParamsBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdReporter {
    /**
     * Single shared instance; the static report methods reach logAction and send through it, and
     * the class keeps no other state.
     */
    public static final AdReporter INSTANCE = new AdReporter();

    /**
     * Bit 64 marks the seventh parameter, platform, as omitted, so it becomes "mediator"; the
     * trailing Object is not read.
     */
    public static /* synthetic */ void reportFail$default(AdPlacement adPlacement, String adId, int errCode, String ver, String requestId, long timeStart, String platform, int mask, Object obj) {
        if ((mask & 64) != 0) {
            platform = "mediator";
        }
        reportFail(adPlacement, adId, errCode, ver, requestId, timeStart, platform);
    }

    /**
     * Bit 8 defaults adId to the empty string and bit 16 defaults platform to "mediator"; the
     * three-argument reportStart passes mask 24, which sets both.
     */
    public static /* synthetic */ void reportStart$default(AdPlacement adPlacement, String ver, String requestId, String adId, String platform, int mask, Object obj) {
        if ((mask & 8) != 0) {
            adId = "";
        }
        if ((mask & 16) != 0) {
            platform = "mediator";
        }
        reportStart(adPlacement, ver, requestId, adId, platform);
    }

    public static /* synthetic */ void reportSuccess$default(AdPlacement adPlacement, String adId, String ver, String requestId, long timeStart, List list, String platform, int mask, Object obj) {
        if ((mask & 64) != 0) {
            platform = "mediator";
        }
        reportSuccess(adPlacement, adId, ver, requestId, timeStart, list, platform);
    }

    /**
     * Adds four comma-joined lists under imp_id (SDK version), dsp, campaign_id and creative_id
     * (ad unit). Every ad adds to dsp, but only ads with a non-null provider add to the other
     * three, and join drops null or empty values, so list positions need not line up across keys.
     * For example, dsps "x" and "y" with only the second ad having campaign "c" give dsp "x,y" and
     * campaign_id "c".
     */
    public final void addImpressions(ParamsBuilder builder, List<? extends AdInfo> list) {
        List<String> creativeList = new ArrayList();
        List<String> adIds = new ArrayList();
        List<String> campIds = new ArrayList();
        List<String> unitIds = new ArrayList();
        for (AdInfo adObject : list) {
            adIds.add(adObject.getDsp());
            AdRequestParams params = adObject.getProvider();
            if (params != null) {
                creativeList.add(params.getSdkVersion());
                campIds.add(params.getCampaignId());
                unitIds.add(params.getAdUnit());
            }
        }
        builder.add("imp_id", AssetUtils.join(creativeList));
        builder.add("dsp", AssetUtils.join(adIds));
        builder.add("campaign_id", AssetUtils.join(campIds));
        builder.add("creative_id", AssetUtils.join(unitIds));
    }

    /**
     * Writes one ad_mediator_action event for a single ad, with type as act, adId as placeid and
     * adUnitId as unitid. When a provider is present it adds request and creative fields plus
     * every entry of its extra params map; a null map is skipped.
     */
    public final void logAction(String type, AdInfo adObject, String adId, String adUnitId, String version) {
        ParamsBuilder builder = AdBuilders.create("ad_mediator_action");
        builder.add("act", type);
        builder.add("platform", adObject.getTitle());
        builder.add("format", adObject.getFormat());
        builder.add("dsp", adObject.getDsp());
        builder.add("placeid", adId);
        builder.add("unitid", adUnitId);
        builder.add("offer_pkg", adObject.getDescription());
        builder.add("click", adObject.getIconUrl());
        builder.add("cver", version);
        builder.add("unique_id", adObject.getUniqueId());
        AdRequestParams params = adObject.getProvider();
        if (params != null) {
            builder.add("req_id", params.getRequestId());
            builder.add("imp_id", params.getSdkVersion());
            builder.add("campaign_id", params.getCampaignId());
            builder.add("creative_id", params.getAdUnit());
            builder.add("creative_type", String.valueOf(params.getTimeout()));
            Map<String, String> extras = params.getParams();
            if (extras != null) {
                for (Map.Entry<String, String> eachValue : extras.entrySet()) {
                    builder.add(eachValue.getKey(), eachValue.getValue());
                }
            }
            // Playback fields are added only for the "click" action, so "imp" and "close" events
            // leave them out.
            if (Intrinsics.areEqual(type, "click")) {
                builder.add("play_sec", String.valueOf(params.getPlaySeconds()));
                builder.add("is_played", String.valueOf(params.isPlayed()));
                builder.add("isDownloadOk", String.valueOf(params.isDebug()));
                builder.add("play_scence", params.getPlayScene());
            }
        }
        // The event is committed before the debug line, which prints only when MediatorConfig
        // enables logging.
        builder.commit();
        MediatorLogger.logInfo("Stat", "logAction -> " + type + ", id: " + adId + ", type:" + adObject.getTitle() + "_" + adObject.getFormat() + ", uniqueId:" + adObject.getUniqueId() + ", adId: " + adUnitId);
    }

    /**
     * The caller fills a fresh LinkedHashMap through mapRunnable, so entries keep their insertion
     * order. Every entry is then copied into a builder for code. commit is still called when the
     * map is empty.
     */
    public final void logMap(String code, Function1<? super Map<String, String>, Unit> mapRunnable) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(mapRunnable, "mapRunnable");
        Map<String, String> runnableMap = new LinkedHashMap();
        mapRunnable.invoke(runnableMap);
        ParamsBuilder builder = AdBuilders.create(code);
        builder.putAll(runnableMap);
        builder.commit();
    }

    /**
     * Shared by the start, success and fail reports. The parameters are written in order as
     * result, platform, the placement's format and placeid, then unitid, errmsg, cver, req_id and
     * tm. tm is the milliseconds since startTime: for example, startTime 1000 and a current time
     * of 1350 give "350".
     */
    public final void send(String adList, String platform, AdPlacement unitId, String uuid, int version, String tryFlag, String elapsedTimes, long startTime, List<? extends AdInfo> durationTimeMillis) {
        String init_result = String.valueOf(System.currentTimeMillis() - startTime);
        ParamsBuilder builder = AdBuilders.create("ad_mediator_pull");
        builder.add("result", adList);
        builder.add("platform", platform);
        builder.add("format", unitId.getFormat());
        builder.add("placeid", unitId.getId());
        builder.add("unitid", uuid);
        builder.add("errmsg", String.valueOf(version));
        builder.add("cver", tryFlag);
        builder.add("req_id", elapsedTimes);
        builder.add("tm", init_result);
        // The count and impression fields appear only when a list is given; reportStart and
        // reportFail pass null.
        if (durationTimeMillis != null) {
            builder.add("count", String.valueOf(durationTimeMillis.size()));
            INSTANCE.addImpressions(builder, durationTimeMillis);
        }
        // With channel reporting off, every pull event uses plain commit. With it on, platform
        // "mediator" uses priority 5 and any other platform uses priority 1.
        if (!MediatorConfig.isChannelReportEnabled()) {
            builder.commit();
        } else if (Intrinsics.areEqual("mediator", platform)) {
            builder.commitIfPriority(5);
        } else {
            builder.commitIfPriority(1);
        }
    }

    /**
     * Mask 8 leaves status null, so no status field is written.
     */
    public static final void logEvent(String code, String result, String from) {
        logEvent$default(code, result, from, null, 8, null);
    }

    /**
     * Writes version as result, platform as cver and dspName as the errmsg text, always through
     * commitIfPriority(1).
     */
    public static final void updateConfig(String version, String platform, int dspName) {
        ParamsBuilder builder = AdBuilders.create("ad_mediator_update_config");
        builder.add("result", version);
        builder.add("cver", platform);
        builder.add("errmsg", String.valueOf(dspName));
        builder.commitIfPriority(1);
    }

    /**
     * The click, close and impression reports differ only in the action name given to logAction:
     * "click", "close" and "imp".
     */
    public static final void reportClick(AdInfo adObject, String placeId, String adId, String ver) {
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(placeId, "placeId");
        Intrinsics.checkNotNullParameter(adId, "adId");
        Intrinsics.checkNotNullParameter(ver, "ver");
        INSTANCE.logAction("click", adObject, placeId, adId, ver);
    }

    public static final void reportClose(AdInfo adObject, String placeId, String adId, String ver) {
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(placeId, "placeId");
        Intrinsics.checkNotNullParameter(adId, "adId");
        Intrinsics.checkNotNullParameter(ver, "ver");
        INSTANCE.logAction("close", adObject, placeId, adId, ver);
    }

    /**
     * errCode ends up as the errmsg field, and no ad list is sent.
     */
    public static final void reportFail(AdPlacement placement, String adId, int errCode, String ver, String requestId, long timeStart, String platform) {
        Intrinsics.checkNotNullParameter(placement, "placement");
        Intrinsics.checkNotNullParameter(adId, "adId");
        Intrinsics.checkNotNullParameter(ver, "ver");
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(platform, "platform");
        MediatorLogger.logInfo("Stat", "fail, id: " + placement.getId() + ", type:" + platform + "_" + placement.getFormat() + ", adId: " + adId + ", code: " + errCode);
        INSTANCE.send("fail", platform, placement, adId, errCode, ver, requestId, timeStart, null);
    }

    public static /* synthetic */ void logEvent$default(String code, String result, String from, String status, int mask, Object obj) {
        if ((mask & 8) != 0) {
            status = null;
        }
        logEvent(code, result, from, status);
    }

    /**
     * status is written only when non-null. Codes starting with "ad_native" use
     * commitIfPriority(5) when channel reporting is enabled. Every other case, including those
     * codes with reporting off, uses plain commit.
     */
    public static final void logEvent(String code, String result, String from, String status) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(result, "result");
        Intrinsics.checkNotNullParameter(from, "from");
        ParamsBuilder builder = AdBuilders.create(code);
        builder.add("result", result);
        builder.add("from", from);
        if (status != null) {
            builder.add("status", status);
        }
        if (!code.startsWith("ad_native") || !MediatorConfig.isChannelReportEnabled()) {
            builder.commit();
        } else {
            builder.commitIfPriority(5);
        }
    }

    public static final void reportImpression(AdInfo adObject, String placeId, String adId, String ver) {
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(placeId, "placeId");
        Intrinsics.checkNotNullParameter(adId, "adId");
        Intrinsics.checkNotNullParameter(ver, "ver");
        INSTANCE.logAction("imp", adObject, placeId, adId, ver);
    }

    /**
     * Passes the current time as startTime, so tm comes out near zero, and error code 0.
     */
    public static final void reportStart(AdPlacement placement, String ver, String requestId, String adId, String platform) {
        Intrinsics.checkNotNullParameter(placement, "placement");
        Intrinsics.checkNotNullParameter(ver, "ver");
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(adId, "adId");
        Intrinsics.checkNotNullParameter(platform, "platform");
        MediatorLogger.logInfo("Stat", "start -> id: " + placement.getId() + ", type:" + platform + "_" + placement.getFormat() + ", adId: " + adId);
        send$default(INSTANCE, "start", platform, placement, adId, 0, ver, requestId, System.currentTimeMillis(), (List) null, 256, (Object) null);
    }

    /**
     * Sends result "suc" with error code 0, and the loaded ads feed the count and impression
     * fields.
     */
    public static final void reportSuccess(AdPlacement placement, String adId, String ver, String requestId, long timeStart, List<? extends AdInfo> adList, String platform) {
        Intrinsics.checkNotNullParameter(placement, "placement");
        Intrinsics.checkNotNullParameter(adId, "adId");
        Intrinsics.checkNotNullParameter(ver, "ver");
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(platform, "platform");
        MediatorLogger.logInfo("Stat", "success -> id: " + placement.getId() + ", type:" + platform + "_" + placement.getFormat() + ", adId: " + adId);
        INSTANCE.send("suc", platform, placement, adId, 0, ver, requestId, timeStart, adList);
    }

    /**
     * Bit 256 marks the ninth parameter, the ad list, so null replaces it; otherwise the given
     * list passes through.
     */
    public static /* synthetic */ void send$default(AdReporter adReporter, String result, String platform, AdPlacement adPlacement, String adId, int errCode, String ver, String requestId, long startTime, List list, int mask, Object obj) {
        adReporter.send(result, platform, adPlacement, adId, errCode, ver, requestId, startTime, (mask & 256) != 0 ? null : list);
    }

    /**
     * These overloads omit platform and route through the $default methods with the mask that
     * selects "mediator".
     */
    public static final void reportFail(AdPlacement placement, String adId, int errCode, String ver, String requestId, long timeStart) {
        reportFail$default(placement, adId, errCode, ver, requestId, timeStart, null, 64, null);
    }

    public static final void reportStart(AdPlacement placement, String ver, String requestId) {
        reportStart$default(placement, ver, requestId, null, null, 24, null);
    }

    public static final void reportSuccess(AdPlacement placement, String adId, String ver, String requestId, long timeStart, List<? extends AdInfo> adList) {
        reportSuccess$default(placement, adId, ver, requestId, timeStart, adList, null, 64, null);
    }
}
