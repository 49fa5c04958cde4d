/*
 * Decides when an interstitial ad screen should be closed early, and tracks the counts behind that
 * decision. recordShow and recordClick keep lifetime counts in shared preferences and the last
 * click time in memory, and shouldAutoClose reads these with a remote config entry. The lifecycle
 * callbacks remember the resumed AdActivity, and autoCloseIfNeed finishes it after the configured
 * number of seconds; pausing that activity cancels the pending finish. A separate path finishes
 * the ad screen when it saves state within five seconds of a click.
 */
package com.app.feature.ad.admob.adapter.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdActivity
import sdkcore.internal.repository.datasource.DeviceInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.sdk.feature.ad.mediator.control.MediatorLogger as AdLog
import app.sdk.feature.ad.mediator.control.AdReporter
import app.sdk.remote.config.RemoteConfigManager

object AdCtrControlHelper:Application.ActivityLifecycleCallbacks {

    /**
     * The preferences open on first use, so DeviceInfo must already hold a context before any
     * counter method runs.
     */
    val sp by lazy { DeviceInfo.instance.context.getSharedPreferences("ad_sp", 0) }
    /**
     * Stays 0 until the first recordClick, so the after-click check cannot pass before a click.
     */
    var lastClickTime = 0L

    private val autoCloseConfig by lazy { RemoteConfigManager.INSTANCE.getFunction("ad_ctr_control","interstitial_auto_close") }
    /**
     * Read once per process; 0 when unset, which turns the timed close off.
     */
    val autoCloseTime by lazy { autoCloseConfig.getInt("auto_close_time", 0) }
    private var autoCloseJob: Job? = null
    private var adActivity:AdActivity? = null

    @JvmStatic
    fun autoCloseIfNeed(){
        // Needs at least 2 seconds. shouldAutoClose runs first, so its random draw and report
        // happen even when the time is too short.
        if(shouldAutoClose() && autoCloseTime > 1){
            autoCloseJob = MainScope().launch {
                AdLog.logInfo("AdCtrControl","autoCloseIfNeed -> autoCloseAfter ${autoCloseTime} second")
                // For example, auto_close_time 5 waits 5000 ms. The finish happens only if an ad
                // screen is still remembered as resumed.
                delay(autoCloseTime * 1000L)
                adActivity?.let {
                    it.finish()
                    AdLog.logInfo("AdCtrControl","autoCloseIfNeed -> autoClose")
                }
            }
        }
    }

    // 记录广告点击
    @JvmStatic
    fun recordClick() {
        val clickCount = sp.getInt("click_count", 0)
        sp.edit().putInt("click_count", clickCount + 1).apply()
        lastClickTime = System.currentTimeMillis()
        AdLog.logInfo("AdCtrControl","recordClick -> ")
    }

    // 记录广告展示
    @JvmStatic
    fun recordShow() {
        val showCount = sp.getInt("show_count", 0)
        sp.edit().putInt("show_count", showCount + 1).apply()
    }

    // 判断是否需要主动关闭广告
    @JvmStatic
    private fun shouldAutoClose(): Boolean {
        //概率控制
        val probabilityToClose = autoCloseConfig.getDouble("probability_to_close",0.0)
        // Math.random is in [0,1), so 0.2 closes on about one call in five, and 1.0 or more always
        // closes.
        if(probabilityToClose > 0){
            val r = Math.random()
            AdLog.logInfo("AdCtrControl","shouldAutoClose -> probabilityToClose:$probabilityToClose, random:$r")
            if(r < probabilityToClose){
                AdLog.logInfo("AdCtrControl","shouldAutoClose by probability")
                AdReporter.INSTANCE.logMap("auto_close"){
                    it["from"] = "probability"
                }
                return true
            }
        }
        //点击率控制
        val showCount = sp.getInt("show_count", 0)
        val clickCount = sp.getInt("click_count", 0)
        val configMinClick = autoCloseConfig.getInt("min_click_count",-1)
        // When min_click_count is missing (-1) or 0, the click-rate check is skipped.
        if(configMinClick>=1 && clickCount>=configMinClick){
            // For example, 3 clicks over 10 shows gives 0.3, below the default threshold of 1.0.
            // With no shows recorded, the double division gives infinity, which passes any
            // threshold.
            val ctr = clickCount/showCount.toDouble()
            val configCtr = autoCloseConfig.getDouble("high_ctr_value",1.0)
            AdLog.logInfo("AdCtrControl","shouldAutoClose -> showCount: $showCount, clickCount: $clickCount, ctr: $ctr, configMinClick: $configMinClick, configCtr: $configCtr")
            if(ctr>=configCtr){
                AdLog.logInfo("AdCtrControl","shouldAutoClose by ctr more than config")
                AdReporter.INSTANCE.logMap("auto_close"){
                    it["from"] = "high_ctr"
                }
                return true
            }
        }
        return false
    }

    override fun onActivityPaused(activity: Activity) {
        AdLog.logInfo("AdCtrControl","onActivityPaused $activity")

        // Only the remembered ad screen clears state, so pausing other activities leaves a pending
        // close running.
        if(adActivity == activity){
            adActivity = null
            autoCloseJob?.let {
                AdLog.logInfo("AdCtrControl","cancel autoClose task")
                it.cancel()
                autoCloseJob = null
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        AdLog.logInfo("AdCtrControl","onActivityResumed $activity")
        if(activity is AdActivity){
            adActivity = activity
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        // The 5000 ms window links this save of state to a click just recorded.
        if(activity is AdActivity && System.currentTimeMillis() - lastClickTime <5000){
            //5秒以内，广告点击事件，主动关闭广告页面
            if(autoCloseConfig.getInt("close_after_click", 0)==1){
                activity.finish()
                AdReporter.INSTANCE.logMap("auto_close"){
                    it["from"] = "after_click"
                }
                AdLog.logInfo("AdCtrControl","autoCloseAfterClick")
            }
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }
}
