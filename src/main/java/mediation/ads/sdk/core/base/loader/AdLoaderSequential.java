/*
 * Loads ads for one placement by trying its ad requests one after another: loadAd starts a run,
 * loadNext checks the current request and picks a platform loader, and requestAd sends the request
 * and waits on a callback. A failure or a skipped request moves currentIndex to the next request
 * and calls loadNext again. The first success stops the run and queues the returned ads for getAd.
 * If the list runs out, fail reports an error to the listener. currentIndex, loadingAd, requestId
 * and the two timestamps are shared by every step of a run and by the callbacks.
 */
package mediation.ads.sdk.core.base.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorririx.feature.ad.mediator.entity.AdPlacement;
import com.lorririx.feature.ad.mediator.entity.AdRequest;

import app.core.ad.mediation.sdk.api.AdLoader;
import app.core.feature.business.monetize.ad.AdOptions;
import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.feature.business.monetize.ad.nativead.AdProvider;
import app.core.feature.business.monetize.ad.nativead.NativeAd;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;
import app.sdk.feature.ad.mediator.control.MediatorLogger;
import app.sdk.feature.ad.mediator.control.AdReporter;
import app.sdk.feature.ad.mediator.control.RequestHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class AdLoaderSequential implements AdLoader {

    public Context context;
    public AdPlacement placement;
    /**
     * Position in placement.getAdRequests() of the request being tried; each failure or skip adds
     * one, and success or fail() puts it back to 0.
     */
    public int currentIndex = 0;
    public AdProvider sourceFactory;
    public NativeAdLoader nativeLoader;
    /**
     * Queue of loaded ads; getAd takes from the head, so ads are served in the order they arrived.
     */
    public List<AdInfo> adObjects = new LinkedList<>();
    public Listener listener;
    /**
     * Set to true just before a network request and cleared in the callbacks; while it is true,
     * loadAd and checkLoadAd start nothing new.
     */
    public volatile boolean loadingAd = false;
    /**
     * Start of the whole run; fail reports it once and then sets it to 0, so a second fail in the
     * same run sends no second failure report.
     */
    public long loadTime;
    /**
     * Start of the current single request, used to time that source alone.
     */
    public long requestTime;
    public String requestId;
    public String scene;
    public AdOptions loadParams;

    public AdLoaderSequential(@NonNull Context context,
                              @NonNull AdPlacement placement,
                              @NonNull AdProvider sourceFactory,
                              @NonNull String scene) {
        this.context = context;
        this.placement = placement;
        this.sourceFactory = sourceFactory;
        this.scene = scene;
    }

    @Override
    public void loadAd() {
        this.loadAd(null);
    }

    @Override
    public boolean needsLoad() {
        return this.adObjects.isEmpty();
    }

    @Override
    public synchronized boolean hasAd() {
        return !this.adObjects.isEmpty();
    }

    @Override
    public synchronized void loadAd(@Nullable AdOptions params) {
        MediatorLogger.logInfo("AdLoader", "loadAd->placement id:" + placement.getId());
        // A call made while a request is in flight returns before the new requestId and params are
        // set, so the running load keeps its own id and options.
        if (loadingAd) {
            return;
        }
        // A fresh id per load ties together the start, fail and success reports of one run.
        requestId = UUID.randomUUID().toString();
        loadParams = params;
        AdReporter.reportStart(placement, scene, requestId);
        loadTime = System.currentTimeMillis();
        // currentIndex is not reset here; the run starts from whatever the last run left, which
        // success and fail both set to 0.
        loadNext();
    }

    @Override
    public synchronized AdInfo getAd() {
        if (adObjects.isEmpty()) {
            return null;
        }
        // On a LinkedList, get(0) and remove(0) take constant time.
        AdInfo currentAdObject = adObjects.get(0);
        adObjects.remove(0);
        MediatorLogger.logInfo("AdLoader", "getAd->currentAdObject:" + currentAdObject);
        return currentAdObject;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public final boolean checkLoadAd() {
        // A missing format goes straight to the listener without fail(), so currentIndex and
        // loadTime stay as they were.
        if (TextUtils.isEmpty(placement.getFormat())) {
            if (listener != null) {
                listener.onError(5, "format is null");
            }
            return false;
        }
        AdRequest adRequest = getCurrentRequest();

        if (adRequest == null || TextUtils.isEmpty(adRequest.getUnitid())) {
            fail(6, "adRequest or adUnitId is null");
            return false;
        }
        nativeLoader = sourceFactory.createLoader(adRequest.getPlatform(), placement.getFormat());

        // With no loader for this platform, the request is reported with code 7 and skipped. Each
        // skip adds one to the index, so the recursion ends once getCurrentRequest returns null,
        // which then leads to fail(6).
        if (nativeLoader == null) {
            AdReporter.reportFail(placement, adRequest.getUnitid(), 7, scene, requestId, loadTime);
            currentIndex++;
            loadNext();
            return false;
        }
        if (loadingAd) {
            MediatorLogger.logInfo("AdLoader", "checkLoadAd->isLoadingAd:" + loadingAd);
        }

        // While a request is in flight this returns false, so loadNext stops before requestAd.
        return !loadingAd;
    }

    public final AdRequest getCurrentRequest() {
        // An index past the end means every request has been tried.
        if (placement == null || placement.getAdRequests().size() <= currentIndex) {
            return null;
        }
        //指定了单一平台时，只取该平台的请求
        if (loadParams != null && loadParams.getExtras() != null && loadParams.getExtras().get("special_one_platform") != null) {
            String special_one_platform = (String) loadParams.getExtras().get("special_one_platform");
            for (AdRequest request : placement.getAdRequests()) {
                if (request.getPlatform().equals(special_one_platform))
                    return request;
            }
            return null;
        }
        return placement.getAdRequests().get(currentIndex);
    }

    public final void loadNext() {
        if (!checkLoadAd()) {
            return;
        }
        requestAd();
    }

    public final void requestAd() {
        AdRequest request = getCurrentRequest();
        if (request == null || TextUtils.isEmpty(request.getUnitid())) {
            fail(6, "adRequest or adUnitId is null");
            return;
        }
        MediatorLogger.logInfo("AdLoader", "requestAd->adUnitId:" + request.getUnitid() + ";currentIndex:" + currentIndex);
        // 检查noFill缓存
        if (RequestHelper.isSkipped(request)) {
            MediatorLogger.logInfo("AdLoader", "skip by too many no fill");
            // The skip is reported with code 9 and the current time, so it carries no real
            // duration.
            AdReporter.reportFail(placement, request.getUnitid(), 9, scene, requestId, System.currentTimeMillis(), request.getPlatform());
            loadingAd = false;
            currentIndex++;
            loadNext();
            return;
        }
        // Set before the network call so that loadAd calls made during it return early.
        loadingAd = true;
        NativeAd.Builder builder = new NativeAd.Builder();
        builder.setCount(request.getCount());
        builder.setUnitId(request.getUnitid());
        builder.setExt(request.getExt());
        builder.setScene(scene);
        builder.setLoadParams(loadParams);
        builder.setRequestId(requestId);
        builder.setPlacementId(placement.getId());
        AdReporter.reportStart(placement, scene, requestId, request.getUnitid(), request.getPlatform());
        requestTime = System.currentTimeMillis();
        // The callbacks keep this request, so their reports name the request they belong to even
        // after currentIndex has moved on.
        nativeLoader.loadAd(context, builder.build(), new NativeAdLoader.Callback() {
            @Override
            public void onLoadError(int errorCode, String errorMsg) {
                if (requestTime > 0) {
                    AdReporter.reportFail(placement, request.getUnitid(), errorCode, scene, requestId, requestTime, request.getPlatform());
                }
                // The recorded result feeds RequestHelper.isSkipped for later runs.
                RequestHelper.recordRequest(request, false, errorCode);
                loadingAd = false;
                currentIndex++;
                MediatorLogger.logInfo("AdLoader", "onLoadError->errorCode:" + errorCode + ";errorMsg:" + errorMsg + ";currentIndex:" + currentIndex);
                // A null after adding one means the list is used up and the run fails with code 3;
                // otherwise the next request is tried.
                if (getCurrentRequest() == null) {
                    fail(3, "no ad filled");
                } else {
                    MediatorLogger.logInfo("AdLoader", "onLoadError->loadAd again");
                    loadNext();
                }
            }

            @Override
            public void onLoadSuccess(List<AdInfo> list) {
                if (requestTime > 0) {
                    // Two success reports are sent: one timed from loadTime for the whole run, and
                    // one timed from requestTime for this source and its platform.
                    AdReporter.reportSuccess(placement, request.getUnitid(), scene, requestId, loadTime, list);
                    AdReporter.reportSuccess(placement, request.getUnitid(), scene, requestId, requestTime, list, request.getPlatform());
                }
                RequestHelper.recordRequest(request, true);
                loadingAd = false;
                StringBuilder sb = new StringBuilder();
                sb.append("onLoadSuccess->adObjectList:").append(list.toString()).append(";size:").append(list.size()).append(";firstObject:");
                sb.append(list == null ? null : list.get(0).getSummary());
                MediatorLogger.logInfo("AdLoader", sb.toString());
                // New ads are added to the end, so ads not yet taken still come first.
                adObjects.addAll(list);
                // Reset so the next run begins at the first request again.
                currentIndex = 0;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onImpressed(AdInfo adInfo) {
                if (adInfo == null) {
                    return;
                }
                // Impressions are only reported and are not passed to the listener, unlike clicks
                // and closes.
                AdReporter.reportImpression(adInfo, placement.getId(), request.getUnitid(), scene);
                MediatorLogger.logInfo("AdLoader", "onImpressed");
            }

            @Override
            public void onClicked(AdInfo adInfo) {
                if (adInfo == null) {
                    return;
                }
                if (listener != null) {
                    listener.onAdClicked(adInfo);
                }
                AdReporter.reportClick(adInfo, placement.getId(), request.getUnitid(), scene);
                MediatorLogger.logInfo("AdLoader", "onClicked");
            }

            @Override
            public void onClosed(AdInfo adInfo, boolean fromAd) {
                if (adInfo == null) {
                    return;
                }
                AdReporter.reportClose(adInfo, placement.getId(), request.getUnitid(), scene);
                if (listener != null) {
                    listener.onAdClosed(adInfo, fromAd);
                }
            }
        });
    }

    public final void fail(int code, String msg) {
        // Reset so the next loadAd starts the list over from the first request.
        currentIndex = 0;
        if (loadTime > 0) {
            AdReporter.reportFail(placement, "", code, scene, requestId, loadTime);
            loadTime = 0;
        }
        if (listener != null) {
            listener.onError(code, msg);
        }
    }
}
