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
import stubs.backend.BackendServer
import java.time.Duration

/** Job 2's daily limit: the reach-limit dialog's reward video (limit_reward, through the ad mediation) gives more spins. */
@RunWith(RobolectricTestRunner::class)
class TurntableScreenTest {

    @Before
    fun start() {
        FreshProcess.reset()
        BackendServer.start()
        idle() // the program's start-up work (SDK install refused; the ads set up)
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
        val wheel = Robolectric.buildActivity(TurntableActivity::class.java, intent).setup().get()
        idle(1000)
        dialogs(wheel).forEach { it.dismiss() } // the once-a-day check-in offer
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
        for (i in 0 until 100) { // the video loads (mediation config, ad stand-in), plays and closes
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
}
