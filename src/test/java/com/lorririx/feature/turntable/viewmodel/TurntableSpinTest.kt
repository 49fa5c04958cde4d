package com.lorririx.feature.turntable.viewmodel

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.app.feature.turntable.util.TurntablePrefs
import com.app.feature.turntable.util.TurntableUtils
import com.lorririx.feature.turntable.R
import com.lorririx.logic.FreshProcess
import com.lorririx.logic.main.MainActivity
import com.lorririx.logic.main.turnable.TurntableActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import app.core.feature.business.monetize.ad.manager.RewardAdManager
import org.junit.Assert.assertTrue
import stubs.backend.BackendServer
import java.time.Duration
import android.widget.FrameLayout
import app.core.feature.activation.data.PrefsStore
import app.core.feature.business.monetize.ad.manager.NativeAdManager
import app.core.logic.EventLogger
import app.sdk.core.stats.util.StatsUtil
import app.sdk.core.stats.logging.LogManager
import com.app.feature.ad.mediator.impl.MediationConfigFetchTest
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorririx.feature.ad.mediator.publish.NativeAdView
import sdk.foundation.module.activation.impl.ActivationDidTest
import java.nio.file.Files
import java.nio.file.Paths

/** The spin, from the home screen's wheel entry: the reward shown and credited, the daily limit of spins; the lucky bag. */
@RunWith(RobolectricTestRunner::class)
class TurntableSpinTest {

    @Before
    fun start() {
        FreshProcess.reset()
        BackendServer.start()
        idle() // the program's start-up work (SDK install refused)
        TurntablePrefs.INSTANCE.sp.edit().clear().commit() // (the store outlives one test: a static lazy)
    }

    companion object {
        @AfterClass @JvmStatic
        fun stopBackend() = BackendServer.stop()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun dialogs(activity: FragmentActivity) = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<DialogFragment>()

    private fun dialog(activity: FragmentActivity, name: String) = dialogs(activity).single { it.javaClass.simpleName == name }

    private lateinit var wheelController: ActivityController<TurntableActivity>

    // the home screen's wheel button starts the wheel's host activity
    private fun openWheel(): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.nativeLibraryDir = "/data/app/${app.packageName}/lib"
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        idle()
        while (shadowOf(home).nextStartedActivity != null) Unit
        home.findViewById<View>(com.lorririx.logic.R.id.btnTurntable).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(TurntableActivity::class.java.name, intent.component!!.className)
        wheelController = Robolectric.buildActivity(TurntableActivity::class.java, intent).setup()
        val wheel = wheelController.get()
        idle(1000)
        dialogs(wheel).forEach { it.dismiss() } // the once-a-day check-in offer
        idle()
        return wheel
    }

    // a tap on the pointer spins the wheel; the reward dialog shows "+n" once it stops; its button credits it
    private fun spin(wheel: FragmentActivity): Int {
        wheel.findViewById<View>(R.id.btn_pointer).performClick()
        idle(12_000)
        val reward = dialog(wheel, "TurntableRewardDialog")
        val shown = reward.requireView().findViewById<TextView>(R.id.credits_value).text.toString()
        reward.requireView().findViewById<View>(R.id.btn_action).performClick()
        idle(3000)
        return shown.removePrefix("+").toInt()
    }

    @Test
    fun spinCreditsTheRewardUpToTheDailyLimit() {
        val wheel = openWheel()
        val state = TurntableUtils.getState()
        assertEquals(10, spin(wheel)) // the preset first spin stops on slot 1: +10
        assertEquals(10, state.currentCredits)
        assertEquals("+10", wheel.findViewById<TextView>(R.id.credits_anim).text.toString()) // the wallet's credits-added mark
        assertEquals(1, state.rotateCount)

        // the day's 15th spin (rotate_max) is still granted; the next tap offers the reach-limit dialog instead
        state.rotateCount = 14
        val second = spin(wheel)
        assertEquals(20, second) // the preset second spin (rotate_rate "1,7,...") stops on slot 7: +20
        assertEquals(10 + second, state.currentCredits)
        assertEquals(15, state.rotateCount)
        wheel.findViewById<View>(R.id.btn_pointer).performClick()
        idle(1000)
        dialog(wheel, "ReachLimitDialog")
        assertEquals(15, state.rotateCount)
        assertEquals(10 + second, state.currentCredits)
    }

    // the lucky-bag turn (spin 219, then every 20th: big_hit_count_and_skip_duration "219,20") stops on the empty slot
    // when TurntableChance.isHit (a coin flip): 0 credits, the lucky bag; its reward video (gift_reward, through the ad
    // mediation) opens it for a random 77-171 credits
    @Test
    fun luckyBagTurnOpensTheBagAfterItsVideo() {
        val wheel = openWheel()
        val state = TurntableUtils.getState()
        var bag: DialogFragment? = null
        for (i in 0 until 14) { // within the day's 15 spins; a miss leaves 2^-14
            TurntablePrefs.INSTANCE.putInt("total_rotate_count", 218) // the next spin is the 219th
            wheel.findViewById<View>(R.id.btn_pointer).performClick()
            idle(12_000)
            bag = dialogs(wheel).singleOrNull { it.javaClass.simpleName == "LuckyBagDialog" }
            if (bag != null) break
            dialog(wheel, "TurntableRewardDialog").requireView().findViewById<View>(R.id.btn_action).performClick()
            idle(3000)
        }
        val before = state.currentCredits
        bag!!.requireView().findViewById<View>(R.id.btn_action).performClick()
        for (i in 0 until 500) { // the video loads (mediation config, ad stand-in) and is shown
            if (RewardAdManager.rewardStates["gift_reward"] == "no_load") break
            idle(200)
            Thread.sleep(20)
        }
        idle() // the stand-in's video: reward earned, closed
        wheelController.pause().resume() // the video's full-screen activity covered the wheel
        for (i in 0 until 250) { // the bag opens 250 ms later (a coroutine delay on the wall clock)
            if (dialogs(wheel).any { it.javaClass.simpleName == "TurntableRewardDialog" }) break
            idle(100)
            Thread.sleep(20)
        }
        idle(1000)
        assertTrue(dialogs(wheel).none { it.javaClass.simpleName == "LuckyBagDialog" })
        val reward = dialog(wheel, "TurntableRewardDialog")
        val credits = reward.requireView().findViewById<TextView>(R.id.credits_value).text.toString().removePrefix("+").toInt()
        assertTrue(credits in listOf(77, 88, 99, 101, 128, 171))
        reward.requireView().findViewById<View>(R.id.btn_action).performClick()
        idle(3000)
        assertEquals(before + credits, state.currentCredits)
    }

    // the spin loads the host's native placement (wheel_nat) through the ad mediation and the reward dialog shows
    // it in its ad slot; the dialog's analytics event (lucky_spin_action home_imp/reward_dialog) reaches the backend's addlogs
    @Test
    fun rewardDialogShowsTheNativeAdAndItsEventIsUploaded() {
        NativeAdManager.nativeAds.remove("wheel_nat") // (the native cache outlives one test: statics)
        NativeAdManager.nativeStates.remove("wheel_nat")
        LogManager.getInstance().pendingFlush = null // (so is the statistics' pending flush, whose posted run an earlier test's end dropped)
        MediationConfigFetchTest.awaitConfig()
        PrefsStore.putString("sub", "test_campaign") // logs go out once the device is activated and has its install campaign
        ActivationDidTest.activate()
        EventLogger.INSTANCE.uploadLogs()
        val wheel = openWheel()
        val since = System.currentTimeMillis()
        wheel.findViewById<View>(R.id.btn_pointer).performClick()
        for (i in 0 until 500) { // the native loads (ad stand-in) while the wheel turns (4 s)
            if (NativeAdManager.isReady("wheel_nat")) break
            idle(20)
            Thread.sleep(20)
        }
        idle(12_000)
        val reward = dialog(wheel, "TurntableRewardDialog")
        val slot = reward.requireView().findViewById<FrameLayout>(R.id.ad_container).findViewById<NativeAdView>(R.id.nativeAdView)
        assertTrue(slot.getChildAt(0) is UnifiedNativeAdView) // the AdMob native bound into the dialog's ad template
        assertEquals(0, NativeAdManager.nativeStates["wheel_nat"]) // taken from the cache

        val log = Paths.get(System.getProperty("backend.state"), "addlogs.jsonl")
        var event: JsonObject? = null
        for (i in 0 until 300) { // the batch goes out after its flush delay
            event = (if (Files.exists(log)) Files.readAllLines(log) else emptyList()).asSequence()
                .mapNotNull { runCatching { JsonParser.parseString(it).asJsonObject.getAsJsonArray("events") }.getOrNull() }
                .flatMap { it.map { e -> e.asJsonObject } }
                .firstOrNull { it.get("action")?.asString == "lucky_spin_action" && it.get("object")?.asString == "reward_dialog"
                    && it.get("logtime").asString.toLong() >= since }
            if (event != null) break
            idle(500)
            shadowOf(StatsUtil.handler.looper).idle()
            Thread.sleep(50)
        }
        assertEquals("home_imp", event!!.get("act").asString)
        assertEquals("lucky_spin", event.get("page_from").asString)
        assertEquals("10", event.get("count").asString)
    }
}
