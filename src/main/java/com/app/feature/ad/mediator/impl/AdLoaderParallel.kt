/*
 * Loads ads for one placement by trying its ordered requests and caching each filled ad under its
 * request index, so the lowest index is served first. load() checks canLoad(), resets the session
 * state (uuid, start time, finished flag), reports the start and launches LoadAdCoroutine on the
 * main dispatcher. Each request goes through requestAd(), which suspends until loadRequest()
 * delivers a result through TaskCallback. loadTask() then either ends the session or moves on to
 * the next index taken from requestCounter. finishLoad() passes the outcome to the listener and
 * reporter, guarded by the finished flag.
 */
package com.app.feature.ad.mediator.impl

import android.util.SparseArray
import android.util.SparseBooleanArray

import com.lorririx.feature.ad.mediator.entity.AdPlacement
import com.lorririx.feature.ad.mediator.entity.AdRequest

import sdkcore.internal.repository.datasource.DeviceInfo
import app.core.feature.business.monetize.ad.AdOptions as AdLoadCallback
import app.core.ad.mediation.sdk.api.AdLoader
import app.core.feature.business.monetize.ad.nativead.AdProvider
import app.core.feature.business.monetize.ad.nativead.NativeAd
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader
import app.core.feature.business.monetize.ad.format.AdInfo
import app.sdk.feature.ad.mediator.control.MediatorLogger as AdLog
import app.sdk.feature.ad.mediator.control.AdReporter
import app.sdk.feature.ad.mediator.control.RequestHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class AdLoaderParallel(
    internal val adPlacement: AdPlacement,
    private val adAdapterFactory: AdProvider,
    internal val configVer: String
) : AdLoader {
    internal val tag = "AdLoaderParallel"

    internal var uuid = ""
    /**
     * SparseArray keeps keys sorted, so valueAt(0) is the ready ad with the lowest request index,
     * the one earliest in adRequests.
     */
    internal val readyAds = SparseArray<AdInfo>() // key is index of adRequests
    /**
     * Holds the indexes whose requests are in flight; keyAt(0) is the smallest such index, which
     * isIndexAllowed compares against.
     */
    internal val loadingIndexes =
        SparseBooleanArray() // key is index of adRequests
    /**
     * Hands out the next request index after a failure; getAndIncrement keeps two failing tasks
     * from taking the same index.
     */
    internal var requestCounter = AtomicInteger(0)
    /**
     * Set when a session starts and cleared on the first success or when all requests are used up;
     * canLoad refuses new loads while it is set.
     */
    private var loading = AtomicBoolean(false)

    internal var startTime: Long = 0

    private var callback: AdLoadCallback? = null
    internal var listener: AdLoader.Listener? = null
    internal var job: Job? = null
    /**
     * Stops finishLoad from reporting more than once per session; load() clears it when a new
     * session starts.
     */
    private var finished = false

    override fun loadAd() {
        load(null)
    }

    /**
     * Cached ads from later requests don't count, so a load can still run while only
     * lower-priority ads are cached.
     */
    override fun needsLoad(): Boolean {
        // true while no ad of the first request is cached
        return readyAds[0] == null
    }

    override fun hasAd(): Boolean {
        return readyAds.size() > 0
    }

    /**
     * Removes and returns the ready ad with the lowest index; for example, with ads cached under
     * keys 2 and 4 it returns the ad for 2 and leaves 4.
     */
    override fun getAd(): AdInfo? {
        if (readyAds.size() > 0) {
            val ad = readyAds.valueAt(0)
            AdLog.logInfo(
                tag,
                "getAd -> id: ${adPlacement.id}, type: ${ad.title}_${ad.unitId}, index: ${
                    readyAds.keyAt(0)
                }"
            )
            readyAds.removeAt(0)
            return ad
        }
        return null
    }

    override fun setListener(listener: AdLoader.Listener?) {
        this.listener = listener
    }

    override fun load(callback: AdLoadCallback?) {
        // Stored before canLoad runs, so even a refused load replaces the earlier callback;
        // loadRequest passes it to every builder.
        this.callback = callback
        if (canLoad()) {
            loading.set(true)
            uuid = UUID.randomUUID().toString()
            startTime = System.currentTimeMillis()
            finished = false
            AdReporter.reportStart(adPlacement, configVer, uuid)
            GlobalScope.launch(block = LoadAdCoroutine(this), context = Dispatchers.Main)
        }
    }

    /**
     * The checks run in order: an empty format ends the session with code 5, a cached index-0 ad
     * counts as an immediate success without starting a session, and only after these is a running
     * load treated as busy.
     */
    fun canLoad(): Boolean {
        return when {
            adPlacement.format.isNullOrEmpty() -> {
                AdLog.logInfo(tag, "cancel load, format is null")
                finishLoad(5, "format is null")
                false
            }

            readyAds[0] != null -> {
                AdLog.logInfo(tag, "cancel load, had high priority ad")
                listener?.onLoadSuccess()
                false
            }

            loading.get() || loadingIndexes.size() > 0 -> {
                AdLog.logInfo(tag, "cancel load, is loading")
                false
            }

            else -> true
        }
    }

    /**
     * Resumes with true at once when the index is already cached, and with false (reported as code
     * 6) when the index is out of range or has no unit id. Otherwise TaskCallback takes the
     * continuation and resumes it when loadRequest calls back.
     */
    suspend fun requestAd(index: Int, from: String): Boolean {
        return suspendCancellableCoroutine { cont ->
            AdLog.logInfo(tag, "requestAd(${from}) -> index: $index")
            if (readyAds[index] != null) {
                AdLog.logInfo(tag, "requestAd -> had cache")
                cont.resume(true)
                return@suspendCancellableCoroutine
            }
            val request = adPlacement.adRequests.getOrNull(index)
            if (request == null || request.unitid.isNullOrEmpty()) {
                AdLog.logInfo(tag, "requestAd -> request error")
                AdReporter.reportFail(
                    adPlacement,
                    "",
                    6,
                    configVer,
                    uuid,
                    startTime
                )
                cont.resume(false)
                return@suspendCancellableCoroutine
            }
            // Marked before loadRequest starts, so isIndexAllowed and canLoad see the index as in
            // flight even if the result arrives right away.
            loadingIndexes.put(index, true)
            loadRequest(index, request, TaskCallback(cont, this, from, index))
        }
    }

    /**
     * The early exits call onResult(null) once, with code 7 when no adapter exists for the
     * platform and format, and code 9 when RequestHelper skips the request. Otherwise the
     * adapter's callback later gives either the first ad or null.
     */
    internal fun loadRequest(index: Int, adRequest: AdRequest, onResult: (AdInfo?) -> Unit) {
        val adapter = adAdapterFactory.createLoader(adRequest.platform, adPlacement.format)
        if (adapter == null) {
            AdReporter.reportFail(
                adPlacement, adRequest.unitid, 7, configVer, uuid, System.currentTimeMillis(), adRequest.platform
            )
            onResult(null)
            return
        }

        if (RequestHelper.isSkipped(adRequest)) {
            AdLog.logInfo(tag, "skip by too many no fill")
            AdReporter.reportFail(
                adPlacement, adRequest.unitid, 9, configVer, uuid, System.currentTimeMillis(), adRequest.platform
            )
            onResult(null)
            return
        }
        // The builder's title, description, image and icon fields carry the unit id, ext, session
        // uuid and placement id.
        val adParams = NativeAd.Builder()
        adParams.setCount(adRequest.count)
        adParams.setTitle(adRequest.unitid)
        adParams.setDescription(adRequest.ext)
        adParams.setConfigVersion(configVer)
        adParams.setCallback(callback)
        adParams.setImageUrl(uuid)
        adParams.setIconUrl(adPlacement.id)
        // Per-request start time, separate from the session's startTime, so the success and fail
        // reports time this request alone.
        val timeStart = System.currentTimeMillis()

        AdReporter.reportStart(adPlacement, configVer, uuid, adRequest.unitid, adRequest.platform)
        AdLog.logInfo(
            tag,
            "actRequestAd -> index: $index, id: ${adPlacement.id}, type: ${adRequest.platform}_${adPlacement.format}, adId: ${adRequest.unitid}"
        )
        adapter.load(
            DeviceInfo.instance.context,
            adParams.build(),
            object : NativeAdLoader.Callback {
                override fun onLoadSuccess(ad: List<AdInfo>?) {
                    AdLog.logInfo(
                        tag,
                        "onLoadSuccess -> index: $index, id: ${adPlacement.id}, type: ${adRequest.platform}_${adPlacement.format}, adId: ${adRequest.unitid}"
                    )
                    AdReporter.reportSuccess(
                        adPlacement,
                        adRequest.unitid,
                        configVer,
                        uuid,
                        timeStart,
                        ad,
                        adRequest.platform
                    )
                    // Records the outcome for RequestHelper, whose isSkipped check above can then
                    // drop this request in later sessions.
                    RequestHelper.recordRequest(adRequest, true)
                    // Only the first ad of the list is passed on; a null list becomes null and is
                    // treated as no fill.
                    onResult(ad?.first())
                }

                override fun onLoadError(code: Int, msg: String?) {
                    AdLog.logInfo(
                        tag,
                        "onLoadError -> index: $index, id: ${adPlacement.id}, type: ${adRequest.platform}_${adPlacement.format}, adId: ${adRequest.unitid}"
                    )
                    AdReporter.reportFail(
                        adPlacement,
                        adRequest.unitid,
                        code,
                        configVer,
                        uuid,
                        timeStart,
                        adRequest.platform
                    )
                    RequestHelper.recordRequest(adRequest, false, code)
                    onResult(null)
                }

                // Close, click and show events come after the ad is displayed; they are reported
                // with this request's unit id, and close and show are also forwarded to the
                // listener.
                override fun onClosed(ad: AdInfo?, isInterruptActive: Boolean) {
                    ad?.let {
                        AdReporter.reportClose(
                            it,
                            adPlacement.id,
                            adRequest.unitid,
                            configVer
                        )
                        listener?.onClose(it, isInterruptActive)
                    }
                }

                override fun onClicked(ad: AdInfo?) {
                    ad?.let {
                        AdReporter.reportClick(
                            it,
                            adPlacement.id,
                            adRequest.unitid,
                            configVer
                        )
                    }
                }

                override fun onShown(ad: AdInfo?) {
                    ad?.let {
                        AdReporter.reportImpression(
                            it,
                            adPlacement.id,
                            adRequest.unitid,
                            configVer
                        )
                        listener?.onShow(it)
                    }
                }
            })
    }

    /**
     * True when nothing is in flight or the index is below every in-flight index. With {1, 3}
     * loading, index 0 is allowed, but index 2 is not because request 1 has priority.
     */
    fun isIndexAllowed(index: Int): Boolean {
        return loadingIndexes.size() == 0 || index < loadingIndexes.keyAt(0)
    }

    suspend fun loadTask(index: Int, from: String) {
        val isSuccess = requestAd(index, from)
        AdLog.logInfo(tag, "requestAdFinish(${from}) -> index: $index, isSuccess: $isSuccess")
        // On success, loading is cleared. An allowed index ends the session with code 0 and
        // cancels any waiting job. Otherwise LoadTaskCoroutine is launched once (only while job is
        // null) because a higher-priority request is still loading.
        if (isSuccess) {
            loading.set(false)
            val placementId = adPlacement.adRequests.getOrNull(index)?.unitid ?: ""
            if (isIndexAllowed(index)) {
                job?.cancel()
                job = null
                finishLoad(0, adId = placementId)
            } else if (job == null) {
                job = GlobalScope.launch(
                    block = LoadTaskCoroutine(this, placementId),
                    context = Dispatchers.Main
                )
            }
        } else {
            // Failures only start another request while the session is loading. With three
            // requests and the counter already at 3, no request remains, so the session ends with
            // code 3 only once no other request is in flight.
            if (loading.get()) {
                val at = requestCounter.getAndIncrement()
                if (at < adPlacement.adRequests.size) {
                    loadTask(at, from)
                } else if (loadingIndexes.size() == 0) {
                    loading.set(false)
                    finishLoad(3, "no ad filled")
                }
            }
        }
    }

    /**
     * Code 0 reports success with the winning unit id. Any other code reports an error with its
     * message, using the session's startTime for the fail report.
     */
    fun finishLoad(code: Int = 0, msg: String? = null, adId: String = "") {
        if (finished) {
            return
        }
        finished = true
        if (code == 0) {
            AdLog.logInfo(tag, "loadFinish -> onLoadSuccess")
            listener?.onLoadSuccess()
            AdReporter.reportSuccess(adPlacement, adId, configVer, uuid, startTime, null)
        } else {
            AdLog.logInfo(tag, "loadFinish -> onLoadError, code: $code, msg: $msg")
            listener?.onLoadError(code, msg)
            AdReporter.reportFail(adPlacement, adId, code, configVer, uuid, startTime)
        }
    }
}
