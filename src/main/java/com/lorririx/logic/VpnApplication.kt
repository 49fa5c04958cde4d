package com.lorririx.logic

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

import lib.app.core.component.ComponentManager
import lib.app.core.store.BufferPool
import lib.app.support.base.AppInitializer
import lib.common.util.log.core.AppLogger
import plugin.host.app.lifecycle.AppLifecycleDispatcher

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
    private var mTopActivity: WeakReference<Activity?> = WeakReference(null)

    val foregroundCount get() = mForegroundCount

    val myProcessName get() = mProcessName

    val topActivity get() = mTopActivity.get()

    val isForeGround get() = (mForegroundCount > 0)

    val isMainProcess get() = mIsMainProcess

    override fun onCreate() {
        instance = this
        super.onCreate()
        AppInitializer.initialize(this, false)
        initProcessInfo()
        initComponents()
        initLifecycleCallbacks()
        configExternalAutoSize()
        AppLifecycleDispatcher.getInstance().onCreate()
    }

    /**
     * 初始化各个功能组件
     */
    private fun initComponents() {
        ComponentManager.initialize(mIsMainProcess)
    }

    private fun initLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppLogger.instance.log(
                    TAG,
                    "onActivityCreated:" + activity.javaClass.name
                )
            }

            override fun onActivityDestroyed(activity: Activity) {
                AppLogger.instance.log(
                    TAG,
                    "onActivityDestroyed:" + activity.javaClass.name
                )
            }

            override fun onActivityPaused(activity: Activity) {
                AppLogger.instance.log(
                    TAG,
                    "onActivityPaused:" + activity.javaClass.name
                )
            }

            override fun onActivityResumed(activity: Activity) {
                AppLogger.instance.log(
                    TAG,
                    "onActivityResumed:" + activity.javaClass.name
                )
                mTopActivity = WeakReference(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                AppLogger.instance.log(
                    TAG,
                    "onActivitySaveInstanceState:" + activity.javaClass.name
                )
            }

            override fun onActivityStarted(activity: Activity) {
                AppLogger.instance.log(
                    TAG,
                    "onActivityStarted($mForegroundCount):" + activity.javaClass.name
                )
                if (mForegroundCount <= 0) {
                    mAppStatusListener?.onBecameForeground()
                }
                AppLogger.instance.log(
                    TAG,
                    "enterAppTimes:" + BufferPool.AutoConnectRecord.getEnterAppTimes()
                )
                mForegroundCount++
            }

            override fun onActivityStopped(activity: Activity) {
                AppLogger.instance.log(
                    TAG,
                    "onActivityStoppedz:" + activity.javaClass.name
                )
                mForegroundCount--
                SplashActivity.setAppForeground(false)
                if (mForegroundCount <= 0) {
                    SplashActivity.setAppForeground(true)
                    mAppStatusListener?.onBecameBackground()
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
            mIsMainProcess = false
            val am =
                getSystemService(Context.ACTIVITY_SERVICE)
                        as ActivityManager
            val pid = Process.myPid()
            val pkgName = packageName
            var proc: RunningAppProcessInfo
            for (ps in am.runningAppProcesses) {
                proc = ps
                if (proc.pid != pid) {
                    continue
                }
                if (!proc.processName.startsWith(pkgName)) {
                    continue
                }
                if (pkgName == proc.processName) {
                    mIsMainProcess = true
                    mProcessName = "main"
                    return
                }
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
            private set

        @JvmStatic
        fun getApplication() = instance
    }

    fun setAppStatusListener(listener: AppStatusListener) {
        mAppStatusListener = listener
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        AppLifecycleDispatcher.getInstance().attachBaseContext(base)
    }

    private fun configExternalAutoSize() {
        AutoSizeConfig.getInstance().externalAdaptManager.addCancelAdaptOfActivity(AdActivity::class.java)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLifecycleDispatcher.getInstance().onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppLifecycleDispatcher.getInstance().onLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        AppLifecycleDispatcher.getInstance().onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppLifecycleDispatcher.getInstance().onTrimMemory(level)
    }
}
