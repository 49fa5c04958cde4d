/*
 * Keeps per-placement interstitial state in a process-wide singleton and drives preparing, loading
 * and showing of interstitials. prepare creates or reuses an AdInterstitialBean per placement,
 * gets an AdLoader from the AdManager found through ServiceLocator, attaches a LoadListener and
 * starts the load. showAd takes the cached AdInfo, or, when the placement's fail status qualifies,
 * falls back to the default placement's ad or to the first ready placement in AdConfig's fill
 * order. The status strings set during prepare decide that fallback and the report tags, while
 * loadCallbacks let prepareRecursion run prepares one after another. The maps are plain mutable
 * maps, and prepare and showAd throw when called off the main thread.
 */
package com.app.feature.ad.remote.config.manager

import android.app.Activity
import android.content.Context
import android.os.Looper

import app.core.ad.mediation.sdk.api.AdLoader
import app.core.ad.mediation.sdk.api.AdManager
import app.core.feature.business.monetize.ad.AdOptions as AdLoadListener
import app.core.feature.business.monetize.ad.format.AdInfo
import app.core.feature.business.monetize.ad.format.InterstitialAd as AdInterstitial
import ikil.ikiq.ikih.ikih.ikii.ikig.AdControl as AdConfig
import ikil.ikiq.ikih.ikih.ikii.ikig.ikij.StartLoadRunnable as LoadListener
import app.sdk.feature.ad.interstitial.core.bean.AdLoadRecord as AdInterstitialBean
import app.sdk.feature.ad.interstitial.core.bean.PlacementRequest
import app.sdk.feature.ad.interstitial.core.util.Logger
import app.sdk.feature.ad.adapter.internal.stats.InterstitialStatic
import sdkcore.internal.repository.datasource.DeviceInfo
import app.sdk.feature.host.locator.ServiceLocator

object AdPlacementManager {

    /**
     * One bean per placement id; vip true marks a load in flight and is cleared when that bean's
     * ad is shown. An entry is removed only when no loader could be created for it.
     */
    private val placementStates = mutableMapOf<String, AdInterstitialBean>()
    /**
     * Last status per placement, such as "waiting_load", "prepare_loading" or "prepare_fail"; an
     * absent or empty value reads as "" through getFailStatus.
     */
    private val failStatuses = mutableMapOf<String, String>()

    /**
     * At most one waiting callback per placement; notifyLoadResult removes it before running it,
     * so each runs once.
     */
    val loadCallbacks = mutableMapOf<String, (Boolean) -> Unit>()
    /**
     * Filled only after a successful show with a callback; the entry stays until a later show for
     * the same id replaces it.
     */
    private val showCallbacks = mutableMapOf<String, () -> Unit>()
    /**
     * Looked up on the first createLoader call and cached; while it is null the lookup is retried
     * on each call.
     */
    private var loaderFactory: AdManager? = null

    /**
     * Holds the loader for AdConfig.getDefaultPlacement(), apart from placementStates, so default
     * loading and per-placement loading keep separate vip flags.
     */
    private val defaultAdBean: AdInterstitialBean by lazy { AdInterstitialBean() }

    fun setLogEnabled(enable: Boolean) {
        Logger.INSTANCE.setEnabled(enable)
    }

    fun prepareByIds(placementIds: List<String>) {
        prepareAds(placementIds.map { PlacementRequest(it) })
    }

    /**
     * Every id is marked "waiting_load" before the chain starts, so isAdReady and showAd may fall
     * back to a default ad for ids the chain has not reached yet; an existing bean is kept so its
     * cached loader survives.
     */
    fun prepareAds(prepareInfoList: List<PlacementRequest>) {
        prepareInfoList.forEach {
            setFailStatus(it.placementId, "waiting_load")
            if (placementStates[it.placementId] == null) {
                placementStates[it.placementId] = AdInterstitialBean()
            }
        }
        prepareRecursion(prepareInfoList, 0)
    }

    @JvmStatic
    fun prepareAd(placementId: String, forced: Boolean = false) {
        prepare(placementId, null, forced)
    }

    @JvmStatic
    fun isAdReady(placementId: String, checkDefaultConfig: Boolean = true): Boolean {
        val placementInterstitial = placementStates[placementId]
        if (placementInterstitial?.adLoader?.hasAd() == true) {
            return true
        }
        if (!checkDefaultConfig) {
            return false
        }
        if (shouldReplaceWithDefault(placementId)) {
            if (defaultAdBean.adLoader?.hasAd() == true) {
                return true
            }
            AdConfig.getFillOrder().forEach { id ->
                if (placementStates[id]?.adLoader?.hasAd() == true) {
                    return true
                }
            }
        }

        return false
    }

    @JvmStatic
    fun prepare(placementId: String, listener: AdLoadListener?, forced: Boolean) {
        Logger.log("prepare ---- $placementId")
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw RuntimeException("it is not ui thread")
        }
        if (AdConfig.isCtrReached()) {
            Logger.log("prepare fail ---- user click count more than config, skip prepare")
            InterstitialStatic.INSTANCE.reportPrepare("skip", placementId, null, 0L)
            notifyLoadResult(placementId, false)
            return
        }
        // Runs after the CTR check but before any placement check, so default preloading starts
        // even when this placement is skipped.
        loadDefaultAd()

        InterstitialStatic.INSTANCE.reportPrepare("start", placementId, null, 0L)

        var placementInterstitial = placementStates[placementId]

        // A load already in flight for this placement; a second prepare does not start another.
        if (placementInterstitial?.vip == true) {
            InterstitialStatic.INSTANCE.reportPrepare("loading", placementId, null, 0L)
            setFailStatus(placementId, "prepare_loading")
            Logger.log("prepare fail ---- $placementId ad is loading")
            notifyLoadResult(placementId, false)
            return
        }
        // needsLoad false means the loader already holds an ad; a null bean or loader gives null
        // here, which is not false, so it falls through.
        if (placementInterstitial?.adLoader?.needsLoad() == false) {
            InterstitialStatic.INSTANCE.reportPrepare("cache", placementId, null, 0L)
            Logger.log("prepare fail ---- $placementId ad had cache")
            notifyLoadResult(placementId, false)
            return
        }
        if (placementInterstitial == null) {
            placementInterstitial = AdInterstitialBean()
            placementStates[placementId] = placementInterstitial
        }
        if (!forced && !AdConfig.canShow(
                placementId,
                "ad_interstitial_prepare"
            )
        ) {
            setFailStatus(placementId, "prepare_fail")
            Logger.log("prepare fail ---- $placementId ad not reach condition")
            notifyLoadResult(placementId, false)
            return
        }
        // The default placement is never loaded through its own bean; its status makes showAd fall
        // back to defaultAdBean, which loadDefaultAd above fills.
        if (AdConfig.isDefaultPlacement(placementId)) {
            InterstitialStatic.INSTANCE.reportPrepare("replace", placementId, null, 0L)
            setFailStatus(placementId, "replace_with_default")
            Logger.log("prepare fail ---- $placementId ad replace with default")
            notifyLoadResult(placementId, false)
            return
        }
        // The listener is attached only when the loader is created; later prepares reuse both.
        if (placementInterstitial!!.adLoader == null) {
            val adLoader = createLoader(DeviceInfo.instance.context, placementId)
            if (adLoader == null) {
                setFailStatus(placementId, "prepare_noexist")
                InterstitialStatic.INSTANCE.reportPrepare("fail", placementId, "create_fail", 0L)
                // Dropping the entry makes a later showAd for this id report "no call prepare".
                placementStates.remove(placementId)
                notifyLoadResult(placementId, false)
                return
            }
            loadAd(placementId, adLoader, placementInterstitial)
            placementInterstitial.adLoader = adLoader
        }
        // vip and "prepare_loading" are set before the load so a repeat prepare stops at the
        // loading check.
        placementInterstitial.vip = true
        setFailStatus(placementId, "prepare_loading")
        startLoad(placementInterstitial, placementId, listener)
    }

    @JvmStatic
    fun showAd(placementId: String, activity: Activity?, showTopOne: Boolean): Boolean {
        val ac: Context = activity ?: DeviceInfo.instance.context
        Logger.log("showAd call ---- $placementId")
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw RuntimeException("it is not ui thread")
        }
        if (AdConfig.isCtrReached()) {
            Logger.log("showAd fail ---- user click count more than config, skip show")
            InterstitialStatic.INSTANCE.reportShow("skip", placementId, null, null)
            return false
        }
        InterstitialStatic.INSTANCE.reportShow("start", placementId, null, null)
        if (!showTopOne) {
            // The touch is counted before the limit check, so denied attempts count as well.
            AdConfig.addTouchCount(placementId)
            //判断Placement广告次数配置
            if (AdConfig.canShowWithTouch(placementId, "ad_interstitial_show") != true) {
                Logger.log("showAd fail ---- $placementId not reach condition")
                return false
            }
        }

        val interstitial = placementStates[placementId] ?: run {
            InterstitialStatic.INSTANCE.reportShow(
                "fail",
                placementId,
                getFailStatus(placementId),
                null
            )
            Logger.log("showAd fail ---- $placementId no call prepare")
            return false
        }

        var ad: AdInfo? = interstitial.adLoader?.getAdInfo()

        // Becomes "default", a fill-order placement id, or stays "origin"; it goes into the
        // success report.
        var showType = "origin"
        if (ad == null) {
            Logger.log("showAd ---- $placementId no cache and check default ad")
            getDefaultAd(placementId)?.let {
                showType = it.first
                ad = it.second
            }
        }
        if (ad == null) {
            InterstitialStatic.INSTANCE.reportShow(
                "fail",
                placementId,
                getFailStatus(placementId),
                null
            )
            Logger.log("showAd fail ---- $placementId no cache and no default ad")
            //注意，当没有缓存的时候才去加载，有缓存则不加载
            loadDefaultAd()
            return false
        }


        // An AdInfo of another type returns false without any show report.
        if (ad is AdInterstitial) {

            Logger.log("showAd ---- $placementId act show, show with: $showType")
            (ad as AdInterstitial).show(ac)

            val status = getFailStatus(placementId)
            InterstitialStatic.INSTANCE.reportShow(
                "suc",
                placementId,
                showType,
                if (status == "replace_with_default") "replace" else ""
            )
            if (!showTopOne) {
                AdConfig.recodeAdShow(placementId)
            }
            // Only an origin show clears this placement's vip; the fallback paths clear vip on the
            // bean they took, inside getDefaultAd or findReadyDefaultAd.
            if (showType == "origin") {
                interstitial.vip = false
            }
            //预加载默认的广告
            loadDefaultAd()
            return true
        }
        return false
    }

    @JvmStatic
    fun showAd(
        placementId: String,
        activity: Activity?,
        showTopOne: Boolean,
        callback: () -> Unit
    ): Boolean {
        val result = showAd(placementId, activity, showTopOne)
        if (result) {
            showCallbacks[placementId] = callback
        }
        return result
    }

    // a shown interstitial clicked (its load listener tells): counted for the CTR rule, and the show's callback run
    fun notifyAdClicked(placementId: String) {
        AdConfig.addClickCount()
        showCallbacks[placementId]?.invoke()
    }

    fun registerLoadCallback(placementId: String, callback: (Boolean) -> Unit) {
        loadCallbacks[placementId] = callback
    }

    /**
     * Example: requests [A, B] stores a callback for A and prepares A; once something calls
     * notifyLoadResult for A, B is prepared at index 1, and index 2 gives null from getOrNull,
     * ending the chain. B starts only after A's result is notified.
     */
    fun prepareRecursion(requests: List<PlacementRequest>, index: Int) {
        Logger.log("prepareRecursion ---- $requests, $index")
        requests.getOrNull(index)?.let {
            loadCallbacks[it.placementId] = {
                prepareRecursion(requests, index + 1)
            }
            // The request's host becomes the load listener and its preload flag becomes forced.
            prepare(it.placementId, it.host, it.preload)
        }
    }

    private fun getFailStatus(placementId: String): String {
        // Null and "" both give "".
        return failStatuses[placementId].takeIf { !it.isNullOrEmpty() } ?: ""
    }

    fun clearFailStatus(placementId: String) {
        failStatuses.remove(placementId)
    }

    fun setFailStatus(placementId: String, failStatus: String) {
        failStatuses[placementId] = failStatus
    }

    //1 如果默认广告缓存有广告，取默认广告
    //2 如果fill list顺位广告缓存有广告，取顺位广告
    private fun getDefaultAd(placementId: String): Pair<String, AdInfo>? {
        if (shouldReplaceWithDefault(placementId)) {
            //1
            defaultAdBean.adLoader?.getAdInfo()?.let {
                Logger.log("getDefaultAD ---- $placementId replace with default AD")
                defaultAdBean.vip = false
                return "default" to it
            }
            //2
            findReadyDefaultAd()?.let {
                Logger.log("getDefaultAD ---- $placementId replace with other ad, id = ${it.first}")
                return it
            }
        }
        return null
    }

    @JvmStatic
    fun loadDefaultAd() {
        // An empty id means no default placement is configured.
        val placementId = AdConfig.getDefaultPlacement()
        if (placementId.isEmpty()) {
            return
        }

        if (AdConfig.isMoreThanMaxCount()) {
            Logger.log("loadDefaultAd ---- show count more than total max config")
            return
        }

        // Skipped when the default loader already holds an ad or a default load is in flight.
        if (defaultAdBean.adLoader?.needsLoad() == false
            || defaultAdBean.vip
        ) {
            Logger.log("loadDefaultAd ---- default ad do not need to load")
            return
        }
        if (defaultAdBean.adLoader == null) {
            val adLoader =
                createLoader(DeviceInfo.instance.context, placementId)
            if (adLoader == null) {
                Logger.log("loadDefaultAd ---- get default adLoader fail")
                return
            }
            loadAd(placementId, adLoader, defaultAdBean)
            defaultAdBean.adLoader = adLoader
        }
        defaultAdBean.vip = true
        startLoad(defaultAdBean, placementId)
    }


    /**
     * The load time is stamped just before load; when the loader no longer needs a load, false is
     * notified instead, and with no loader nothing is notified.
     */
    private fun startLoad(
        interstitial: AdInterstitialBean,
        placementId: String,
        listener: AdLoadListener? = null
    ) {
        InterstitialStatic.INSTANCE.reportPrepare("start_load", placementId, null, 0L)
        Logger.log("prepare ---- act start load $placementId")
        interstitial.adLoader?.let { loader ->
            if (loader.needsLoad()) {
                interstitial.time = System.currentTimeMillis()
                loader.load(listener)
            } else {
                notifyLoadResult(placementId, false)
            }
        }
    }

    /**
     * Only attaches a listener bound to the placement id and bean; the load itself starts in
     * startLoad.
     */
    private fun loadAd(
        placementId: String,
        adLoader: AdLoader,
        interstitial: AdInterstitialBean
    ) {
        adLoader.setListener(LoadListener(placementId, interstitial))
    }

    /**
     * Returns the first fill-order id whose bean holds an ad and clears that bean's vip. With
     * order [X, Y], X without a bean and Y holding an ad, the result is ("Y", ad) and showAd
     * reports show type "Y".
     */
    private fun findReadyDefaultAd(): Pair<String, AdInfo>? {
        AdConfig.getFillOrder().let { defaultList ->
            if (defaultList.isNotEmpty()) {
                defaultList.forEach { orderPlacement ->
                    placementStates[orderPlacement]?.let {
                        it.adLoader?.getAdInfo()?.let { ad ->
                            placementStates[orderPlacement]!!.vip = false
                            return orderPlacement to ad
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * The four statuses cover a placement that is waiting, loading, had no fill, or is the default
     * one; "prepare_fail", "prepare_noexist" and "" do not qualify.
     */
    private fun shouldReplaceWithDefault(placementId: String): Boolean {
        val status = getFailStatus(placementId)
        val isReplace = status in arrayOf(
            "prepare_loading",
            "prepare_nofill",
            "replace_with_default",
            "waiting_load"
        )
        Logger.log("getDefaultAD ---- $placementId status = $status, ${if (isReplace) "should replace" else "don`t need to replace"} with other ad")
        return isReplace
    }

    fun notifyLoadResult(placementId: String, result: Boolean) {
        // Removing before invoking lets the callback register a new one without it being removed
        // afterwards.
        loadCallbacks[placementId]?.let {
            loadCallbacks.remove(placementId)
            it.invoke(result)
        }
    }

    private fun createLoader(context: Context, placementId: String): AdLoader? {
        if (loaderFactory == null) {
            loaderFactory = ServiceLocator.locate(AdManager::class.java)
        }
        return loaderFactory?.getLoader(context, placementId)
    }

    private class StartLoadRunnable(
        val placement: String,
        val interstitial: AdInterstitialBean
    ) : Runnable {
        /**
         * Re-enters startLoad for its bean and placement with no listener.
         */
        override fun run() {
            startLoad(interstitial, placement)
        }
    }
}
