package com.lorririx.feature.turntable.publish.fragment

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.core.logic.EventLogger
import app.sdk.remote.config.RemoteConfigManager
import com.app.feature.turntable.action.TurntableAction
import com.app.feature.turntable.util.TurntablePrefs
import com.lorririx.feature.turntable.R
import framework.module.service.registry.ServiceRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import sdk.base.module.config.setting.ConfigSetting
import sdkcore.internal.repository.datasource.DeviceInfo
import vpn.core.app.feature.wheel.ShopWheelConfig
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** The lucky-wheel screen: a tap on the pointer spins, the reward dialog adds the credits; at the daily limit
 *  the reach-limit dialog opens. (TurntableActivity comes into the build with the home-screen cycle.) */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the wheel alone, without the app's start-up
class TurntableScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        DeviceInfo.instance.context = app
        RemoteConfigManager.INSTANCE.init(ConfigSetting.Builder(app)
            .setServerHost("https://api.backend.example").setServerPath("/api/appconfig/config/get").build())
        assertTrue(RemoteConfigManager.initLock.block(5000))
        EventLogger.INSTANCE.uploadLogs() // the statistics set-up of the app's start (the wheel's events go there)
        if (ServiceRegistry.getInstance().serviceMap[TurntableAction::class.java] == null) {
            // the host bridge as TurntableActionImpl answers it: the ShopWheelConfig store, views unwrapped
            ServiceRegistry.getInstance().serviceCache[TurntableAction::class.java] =
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TurntableAction::class.java)) { _, m, a ->
                    when (m.name) {
                        "getState2" -> ShopWheelConfig()
                        "wrapView" -> a[0]
                        else -> if (m.returnType == java.lang.Boolean.TYPE) false else null
                    }
                }
        }
        TurntablePrefs.INSTANCE.sp.edit().clear().commit() // (the store outlives one test: a static lazy)
    }

    private fun dialogs(activity: FragmentActivity) = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<DialogFragment>()

    @Test
    fun spinAddsTheRewardAndTheLimitOffersMoreChances() {
        val host = try {
            Class.forName("com.lorririx.logic.main.turnable.TurntableActivity")
        } catch (e: ClassNotFoundException) {
            null
        }
        assumeTrue(host != null)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(host as Class<out Activity>).setup().get() as FragmentActivity
        val sp = TurntablePrefs.INSTANCE.sp
        dialogs(activity).forEach { it.dismiss() } // the once-a-day check-in offer
        ShadowLooper.idleMainLooper()

        activity.findViewById<View>(R.id.btn_pointer).performClick()
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS)
        // the first spin stops on slot 1: +10
        val reward = dialogs(activity).single()
        assertEquals("+10", reward.requireView().findViewById<TextView>(R.id.credits_value).text.toString())
        reward.dismiss()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(10, sp.getInt("current_credits", 0))
        assertEquals(1, sp.getInt("rotate_count", 0))

        sp.edit().putInt("rotate_count", 15).commit()
        activity.findViewById<View>(R.id.btn_pointer).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("ReachLimitDialog", dialogs(activity).single().javaClass.simpleName)
        assertEquals(15, sp.getInt("rotate_count", 0))
    }
}
