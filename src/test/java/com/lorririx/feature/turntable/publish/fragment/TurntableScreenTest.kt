package com.lorririx.feature.turntable.publish.fragment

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
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import app.core.feature.business.monetize.ad.manager.RewardAdManager
import base.library.feature.turntable.utils.AdManager
import sdk.base.module.log.ConfigCenter
import app.sdk.core.stats.config.EventCallback
import java.util.concurrent.CopyOnWriteArrayList
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import stubs.backend.BackendServer
import java.time.Duration

/** The spin's daily limit: the reach-limit dialog's reward video (limit_reward, through the ad mediation) gives more spins;
 *  the daily check-in and its 7-day streak; the reward video for 100 credits; the invite share. */
@RunWith(RobolectricTestRunner::class)
class TurntableScreenTest {

    @Before
    fun start() {
        FreshProcess.reset()
        BackendServer.start()
        idle() // the program's start-up work (SDK install refused; the ads set up)
        TurntablePrefs.INSTANCE.sp.edit().clear().commit() // (the store outlives one test: a static lazy)
    }

    @After
    fun closeWheel() { // its pending once-a-day offer would otherwise mark the next test's day as offered
        if (::wheelController.isInitialized && !wheelController.get().isDestroyed) wheelController.pause().stop().destroy()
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
    private fun openWheel(keepOffer: Boolean = false): FragmentActivity {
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
        if (!keepOffer) dialogs(wheel).forEach { it.dismiss() } // the once-a-day check-in offer
        idle()
        return wheel
    }

    @Test
    fun reachLimitVideoGivesMoreSpins() {
        val state = TurntableUtils.getState()
        state.rotateCount = 15 // today's spins are used up
        state.setLastRotateTime(System.currentTimeMillis())
        val wheel = openWheel()

        wheel.findViewById<View>(R.id.btn_pointer).performClick()
        idle(1000)
        val limit = dialog(wheel, "ReachLimitDialog")
        limit.requireView().findViewById<View>(R.id.btn_get_chances).performClick()
        for (i in 0 until 500) { // the video loads (mediation config, ad stand-in), plays and closes
            if (!limit.isAdded) break
            idle(200)
            Thread.sleep(20)
        }
        // the video was watched: limit_by_reward (5) more spins today, and the dialog is gone
        assertTrue(dialogs(wheel).none { it is com.lorririx.feature.turntable.dialog.ReachLimitDialog })
        assertEquals(5, TurntablePrefs.INSTANCE.getInt("extra_rotate_count", 0))
        assertTrue(wheel.findViewById<TextView>(R.id.remain_count).text.toString().contains("20"))

        wheel.findViewById<View>(R.id.btn_pointer).performClick() // and the pointer spins again
        idle(12_000)
        dialog(wheel, "TurntableRewardDialog")
        assertEquals(16, state.rotateCount)
    }

    // waits (the server-time check goes to the backend stand-in on an IO thread) for the reward dialog, reads its "+n" and takes it
    private fun takeReward(wheel: FragmentActivity): Int {
        for (i in 0 until 500) {
            if (dialogs(wheel).any { it.javaClass.simpleName == "TurntableRewardDialog" }) break
            idle(100)
            Thread.sleep(20)
        }
        idle(1000)
        val reward = dialog(wheel, "TurntableRewardDialog")
        val shown = reward.requireView().findViewById<TextView>(R.id.credits_value).text.toString()
        reward.requireView().findViewById<View>(R.id.btn_action).performClick()
        idle(3000)
        return shown.removePrefix("+").toInt()
    }

    private val day = 24 * 60 * 60 * 1000L

    // the offer comes 500 ms after the wheel resumed (a coroutine delay on the wall clock)
    private fun waitForOffer(wheel: FragmentActivity, tries: Int = 60) {
        for (i in 0 until tries) {
            if (dialogs(wheel).any { it.javaClass.simpleName == "SignInDialog" }) break
            idle(100)
            Thread.sleep(100)
        }
        idle()
    }

    // the wheel offers the check-in once a day (SignInDialog); its button checks the server's time, then signs today in:
    // checked in yesterday on day 3 of the streak, today is day 4 (+80)
    @Test
    fun dailyCheckInOfferContinuesTheStreak() {
        val state = TurntableUtils.getState()
        state.setCheckInDayCount(3)
        state.setLastCheckInTime(System.currentTimeMillis() - day)
        val wheel = openWheel(keepOffer = true)
        waitForOffer(wheel)
        dialog(wheel, "SignInDialog").requireView().findViewById<View>(R.id.btn_sign_in).performClick()
        assertEquals(80, takeReward(wheel))
        assertEquals(80, state.currentCredits)
        assertEquals(4, state.checkInDayCount)

        wheelController.pause().stop().destroy()
        val again = openWheel(keepOffer = true) // the same day: no second offer
        waitForOffer(again, 20)
        assertTrue(dialogs(again).none { it.javaClass.simpleName == "SignInDialog" })
    }

    // the streak's 7th day pays 200; after a missed day the streak starts again at day 1 (+50)
    @Test
    fun streakSeventhDayAndMissedDayReset() {
        val state = TurntableUtils.getState()
        state.setCheckInDayCount(6)
        state.setLastCheckInTime(System.currentTimeMillis() - day)
        var wheel = openWheel()
        for (i in 0 until 200) { // the wheel's interstitial, loaded as it opens
            if (AdManager.isInterstitialReady()) break
            idle(100)
            Thread.sleep(20)
        }
        val shows = CopyOnWriteArrayList<String>()
        ConfigCenter.getConfig().callback = EventCallback { action, params ->
            if (action == "ad_interstitial_show" && params["from"] == "wheel_int") shows.add(params["result"])
        }
        wheel.findViewById<View>(R.id.sign_animator).performClick() // today's check-in slot of SignInLayout
        assertEquals(200, takeReward(wheel))
        assertEquals(7, state.checkInDayCount)
        for (i in 0 until 50) if (!shows.contains("suc")) Thread.sleep(20)
        assertTrue("closing the check-in reward shows the interstitial: $shows", shows.contains("suc"))

        wheelController.pause().stop().destroy()
        state.setLastCheckInTime(System.currentTimeMillis() - 2 * day) // a day was missed
        wheel = openWheel()
        wheel.findViewById<View>(R.id.sign_animator).performClick()
        assertEquals(50, takeReward(wheel))
        assertEquals(1, state.checkInDayCount)
        assertEquals(250, state.currentCredits)
    }

    // "watch a video": the reward video (spin_reward, through the ad mediation); back on the wheel, +100 credits
    @Test
    fun rewardVideoGivesHundredCredits() {
        val state = TurntableUtils.getState()
        val wheel = openWheel()
        wheel.findViewById<View>(R.id.btn_watch_video).performClick()
        for (i in 0 until 100) { // the video loads (mediation config, ad stand-in), plays and closes
            idle(200)
            Thread.sleep(20)
            if (RewardAdManager.rewardStates["spin_reward"] == "no_load") {
                idle()
                wheelController.pause().resume() // the video's full-screen activity covered the wheel
            }
            if (dialogs(wheel).any { it.javaClass.simpleName == "TurntableRewardDialog" }) break
        }
        assertEquals(100, takeReward(wheel))
        assertEquals(100, state.currentCredits)
    }

    // "invite friends": the Android share chooser with the invite link, sent to WhatsApp where it is installed
    @Test
    fun inviteSharesTheLinkThroughWhatsApp() {
        val wheel = openWheel()
        shadowOf(wheel.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.whatsapp"
            applicationInfo = ApplicationInfo().apply { packageName = "com.whatsapp" }
        })
        while (shadowOf(wheel).nextStartedActivity != null) Unit
        wheel.findViewById<View>(R.id.btn_invite_friend).performClick()
        val chooser = shadowOf(wheel).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.whatsapp", send.`package`)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("referrer=utm_source%3DGP_share"))
    }

    // invite rewards: the wheel server's invite_list names two devices that installed through this device's link:
    // 2 invited, +1000 credits each
    @Test
    fun inviteListFromTheServerRewardsEachInvite() {
        val state = TurntableUtils.getState()
        val file = java.io.File(System.getProperty("backend.state"), "invites.json")
        val invites = if (file.exists()) com.google.gson.JsonParser().parse(file.readText()).asJsonObject else com.google.gson.JsonObject()
        invites.add(state.userId ?: "", com.google.gson.JsonParser().parse("""[{"did":"friend-1"},{"did":"friend-2"}]"""))
        file.parentFile.mkdirs()
        file.writeText(invites.toString())
        try {
            val wheel = openWheel()
            for (i in 0 until 250) {
                if (state.inviteCount == 2) break
                idle(100)
                Thread.sleep(50)
            }
            idle(3000)
            assertEquals(2, state.inviteCount)
            assertEquals(2000, state.currentCredits)
            assertEquals(wheel.getString(R.string.successful_invited, 2), wheel.findViewById<TextView>(R.id.tv_success_invited).text.toString())
        } finally { // the other tests' wheels would be paid for these invites
            invites.remove(state.userId ?: "")
            file.writeText(invites.toString())
        }
    }

    // no server time (the wheel server fails invite_list and the time check): the check-in fails with the network
    // notice, nothing is signed in or paid
    @Test
    fun checkInWithoutTheServerTimeFails() {
        val state = TurntableUtils.getState()
        BackendServer.failing["/api/dev/device/invite_list"] = intArrayOf(500, 100)
        BackendServer.failing["/api/dev/device/cash_out"] = intArrayOf(500, 100)
        try {
            val wheel = openWheel()
            wheel.findViewById<View>(R.id.sign_animator).performClick()
            for (i in 0 until 500) {
                if (dialogs(wheel).any { it.javaClass.simpleName == "TurntableRewardDialog" }) break
                idle(100)
                Thread.sleep(20)
            }
            idle(1000)
            val failed = dialog(wheel, "TurntableRewardDialog")
            assertEquals(wheel.getString(R.string.sign_net_error), failed.requireView().findViewById<TextView>(R.id.describe_text).text.toString())
            failed.requireView().findViewById<View>(R.id.btn_action).performClick()
            idle(3000)
            assertEquals(0, state.checkInDayCount)
            assertEquals(0, state.currentCredits)
        } finally {
            BackendServer.failing.clear()
        }
    }
}
