package com.lorririx.feature.turntable.viewmodel

import app.sdk.remote.config.RemoteConfigManager
import com.app.feature.turntable.action.TurntableAction
import com.app.feature.turntable.util.TurntablePrefs
import framework.module.service.registry.ServiceRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sdk.base.module.config.setting.ConfigSetting
import sdkcore.internal.repository.datasource.DeviceInfo
import vpn.core.app.feature.wheel.ShopWheelConfig
import java.lang.reflect.Proxy

/** Spins of the lucky wheel as TurntableFragment runs them: reward per slot, the daily limit and extra chances. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the wheel alone, without the app's start-up
class TurntableSpinTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        DeviceInfo.instance.context = app
        RemoteConfigManager.INSTANCE.init(ConfigSetting.Builder(app)
            .setServerHost("https://api.backend.example").setServerPath("/api/appconfig/config/get").build())
        assertTrue(RemoteConfigManager.initLock.block(5000))
        if (ServiceRegistry.getInstance().serviceMap[TurntableAction::class.java] == null) {
            // the host bridge (TurntableActionImpl) hands out the ShopWheelConfig store
            ServiceRegistry.getInstance().serviceCache[TurntableAction::class.java] =
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TurntableAction::class.java)) { _, m, _ ->
                    if (m.name == "getState2") ShopWheelConfig() else null
                }
        }
        TurntablePrefs.INSTANCE.sp.edit().clear().commit() // (the store outlives one test: a static lazy)
    }

    // showRotateAnimator -> RotationEvaluator -> FinishAnimatorListener -> handleFinishRotate -> handleWinReward
    private fun spin(vm: TurntableViewModel): Int {
        val info = vm.getRotationInfo()
        val target = vm.getTargetAddRotation(info.second).second
        val credits = if (target < 0) info.third else target
        if (credits > 0) vm.addCredits(credits)
        vm.recordRotate()
        return credits
    }

    @Test
    fun spinsRewardAndStopAtTheDailyLimit() {
        val vm = TurntableViewModel()
        val sp = TurntablePrefs.INSTANCE.sp
        // the preset first spins: slots 1,7,0,4 -> 10, (7 is past the hit table: a random slot), 500, 200 credits
        val first = List(4) { spin(vm) }
        assertEquals(listOf(10, 500, 200), listOf(first[0], first[2], first[3]))
        assertTrue(first[1] in listOf(10, 100, 30))
        var total = first.sum()
        assertEquals(total, sp.getInt("current_credits", 0))
        while (vm.getTodayRotateCount() < vm.getMaxRotateCount()) total += spin(vm)
        assertEquals(15, vm.getTodayRotateCount())
        assertEquals(15, sp.getInt("rotate_count", 0))
        assertEquals(15, sp.getInt("total_rotate_count", 0))
        assertEquals(total, sp.getInt("current_credits", 0))
        // ReachLimitDialog's reward video adds limit_by_reward (5) chances for today
        vm.addExtraRotateCount(5)
        assertEquals(20, vm.getMaxRotateCount())
        // a new day starts from zero
        sp.edit().putLong("last_rotate_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit()
        assertEquals(0, vm.getTodayRotateCount())
    }
}
