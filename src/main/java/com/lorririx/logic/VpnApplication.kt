/*
 * Sets up process-wide state when the app starts and tracks whether any of its activities is on
 * screen. onCreate stores the singleton, runs library setup, works out which process it is running
 * in, and then starts components with that main-process flag. After that it registers lifecycle
 * callbacks that keep a count of started activities and a weak reference to the last resumed one.
 * When the count crosses zero, the optional AppStatusListener is notified and an ad screen left on
 * top may be finished. The remaining Application callbacks are passed on to ServiceRegistry.
 */
package com.lorririx.logic

import app.core.logic.manager.VpnListenController
import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process
import android.util.Log

import androidx.multidex.MultiDexApplication

import com.google.android.gms.ads.AdActivity
import com.lorririx.feature.ad.admob.adapter.activity.FullAdActivity
import com.lorririx.logic.main.SplashActivity

import app.core.base.common.utils.LogDispatcher
import app.core.logic.InitHelper
import framework.module.service.registry.ServiceRegistry
import lib.app.support.base.AppInitializer
import vpn.app.notification.helper.AppPref

import java.lang.ref.WeakReference

import me.jessyan.autosize.AutoSizeConfig

class VpnApplication : MultiDexApplication() {

    interface AppStatusListener {
        fun onBecameForeground()
        fun onBecameBackground()
    }

    private val TAG = "VpnApplication"
    private var mForegroundCount = 0
    private var mAppStatusListener: AppStatusListener? = null
    private var mProcessName: String? = null
    private var mIsMainProcess = false
    /**
     * Held weakly so a finished activity can still be collected; topActivity may therefore return
     * null even after an activity was resumed.
     */
    private var mTopActivity: WeakReference<Activity?> = WeakReference(null)

    val foregroundCount get() = mForegroundCount

    val myProcessName get() = mProcessName

    val topActivity get() = mTopActivity.get()

    /**
     * True while at least one activity is between onStart and onStop.
     */
    val isForeGround get() = (mForegroundCount > 0)

    val isMainProcess get() = mIsMainProcess

    override fun onCreate() {
        // Assigned before any setup call, so code reached from the steps below can already use
        // getApplication.
        instance = this
        super.onCreate()
        AppInitializer.initialize(this, false)
        // Must run before initComponents, because InitHelper receives mIsMainProcess and would
        // otherwise get the default false.
        initProcessInfo()
        initComponents()
        VpnListenController.INSTANCE.setup()
        initLifecycleCallbacks()
        configExternalAutoSize()
        ServiceRegistry.getInstance().onCreate()
    }

    /**
     * 初始化各个功能组件
     */
    private fun initComponents() {
        InitHelper.startInit(mIsMainProcess)
    }

    private fun initLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                LogDispatcher.instance.log(
                    TAG,
                    "onActivityCreated:" + activity.javaClass.name, false, false
                )
            }

            override fun onActivityDestroyed(activity: Activity) {
                LogDispatcher.instance.log(
                    TAG,
                    "onActivityDestroyed:" + activity.javaClass.name, false, false
                )
            }

            override fun onActivityPaused(activity: Activity) {
                LogDispatcher.instance.log(
                    TAG,
                    "onActivityPaused:" + activity.javaClass.name, false, false
                )
            }

            override fun onActivityResumed(activity: Activity) {
                LogDispatcher.instance.log(
                    TAG,
                    "onActivityResumed:" + activity.javaClass.name, false, false
                )
                // Each resume replaces the reference, so topActivity is the most recently resumed
                // activity.
                mTopActivity = WeakReference(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                LogDispatcher.instance.log(
                    TAG,
                    "onActivitySaveInstanceState:" + activity.javaClass.name, false, false
                )
            }

            override fun onActivityStarted(activity: Activity) {
                LogDispatcher.instance.log(
                    TAG,
                    "onActivityStarted($mForegroundCount):" + activity.javaClass.name, false, false
                )
                // The check happens before the increment, so only the first visible activity fires
                // the listener. With a count of 0 it fires and the count becomes 1; a second
                // activity starting at 1 does not fire it.
                if (mForegroundCount <= 0) {
                    mAppStatusListener?.onBecameForeground()
                }
                LogDispatcher.instance.log(
                    TAG,
                    "enterAppTimes:" + AppPref.enterAppTimes, false, false
                )
                mForegroundCount++
            }

            override fun onActivityStopped(activity: Activity) {
                LogDispatcher.instance.log(
                    TAG,
                    "onActivityStoppedz:" + activity.javaClass.name, false, false
                )
                // The decrement comes before the check, so a step from 1 to 0 marks the moment the
                // app went to the background.
                mForegroundCount--
                SplashActivity.setAppForeground(false)
                if (mForegroundCount <= 0) {
                    SplashActivity.setAppForeground(true)
                    mAppStatusListener?.onBecameBackground()
                    // When the screen left on top is an ad activity, SplashActivity.canFinish
                    // decides whether to close it or to clear the flag again.
                    if (mTopActivity.get() is AdActivity || mTopActivity.get() is FullAdActivity) {
                        if (SplashActivity.canFinish(activity)) {
                            mTopActivity.get()?.finish()
                        } else {
                            SplashActivity.setAppForeground(false)
                        }
                    }
                }
            }
        })
    }

    fun initProcessInfo() {
        try {
            // Reset first, so a call that finds no matching process, or that throws, leaves the
            // flag false.
            mIsMainProcess = false
            val am =
                getSystemService(Context.ACTIVITY_SERVICE)
                        as ActivityManager
            val pid = Process.myPid()
            val pkgName = packageName
            var proc: RunningAppProcessInfo
            for (ps in am.runningAppProcesses) {
                proc = ps
                // Only the entry with this process's own pid is considered.
                if (proc.pid != pid) {
                    continue
                }
                if (!proc.processName.startsWith(pkgName)) {
                    continue
                }
                // A process name equal to the package name is the default process. For example,
                // "com.x" gives "main".
                if (pkgName == proc.processName) {
                    mIsMainProcess = true
                    mProcessName = "main"
                    return
                }
                // A secondary process such as "com.x:vpn" gets the part after the last colon,
                // "vpn". A prefixed name with no colon gets "unknown".
                val arr =
                    proc.processName.split(":")
                        .toTypedArray()
                if (arr.size > 1) {
                    mProcessName = arr.get(arr.size - 1)
                } else {
                    mProcessName = "unknown"
                }
            }
        } catch (ex: Throwable) {
            // Any failure is only logged, so mProcessName may remain null.
            Log.e("error", "error", ex)
        }
    }

    companion object {
        /**
         * 获取VpnApplication Instance.
         *
         * @return VpnApplication Instance.
         */
        @JvmStatic
        lateinit var instance: VpnApplication
            /**
             * The setter is private, so only onCreate assigns the instance.
             */
            private set

        @JvmStatic
        fun getApplication() = instance
    }

    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    fun setAppStatusListener(listener: AppStatusListener) {
        mAppStatusListener = listener
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // The registry gets the base context here, before onCreate runs.
        ServiceRegistry.getInstance().attachBaseContext(base)
    }

    private fun configExternalAutoSize() {
        // AutoSize screen adaptation is switched off for the ad library's AdActivity.
        AutoSizeConfig.getInstance().externalAdaptManager.addCancelAdaptOfActivity(AdActivity::class.java)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ServiceRegistry.getInstance().onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        ServiceRegistry.getInstance().onLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        ServiceRegistry.getInstance().onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        ServiceRegistry.getInstance().onTrimMemory(level)
    }
}
