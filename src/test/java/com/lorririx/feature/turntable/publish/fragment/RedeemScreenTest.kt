package com.lorririx.feature.turntable.publish.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.app.feature.turntable.util.TurntablePrefs
import com.app.feature.turntable.util.TurntableUtils
import com.lorririx.feature.turntable.R
import com.lorririx.logic.FreshProcess
import com.lorririx.logic.main.MainActivity
import com.lorririx.logic.main.turnable.ProductActivity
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
import stubs.backend.BackendServer
import vpn.app.notification.helper.AppPref
import java.io.File
import java.time.Duration

/** The redeem shop entered from the wheel's wallet: confirm, the server's verification (cash_out), credits paid
 *  and VIP connections granted; the server's daily cash-out limit refuses a second redeem. */
@RunWith(RobolectricTestRunner::class)
class RedeemScreenTest {

    @Before
    fun start() {
        FreshProcess.reset()
        File(System.getProperty("backend.state"), "cash_out.json").delete() // the backend's day starts without cash-outs
        BackendServer.start()
        idle() // the program's start-up work (SDK install refused)
        TurntablePrefs.INSTANCE.sp.edit().clear().commit() // (the store outlives one test: a static lazy)
    }

    companion object {
        @AfterClass @JvmStatic
        fun stopBackend() = BackendServer.stop()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun dialog(activity: FragmentActivity, name: String) = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<DialogFragment>().single { it.javaClass.simpleName == name }

    // home's wheel button -> the wheel; its wallet opens the shop (TurntableActionImpl.openPage)
    private fun openShop(): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.nativeLibraryDir = "/data/app/${app.packageName}/lib"
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        idle()
        while (shadowOf(home).nextStartedActivity != null) Unit
        home.findViewById<View>(com.lorririx.logic.R.id.btnTurntable).performClick()
        val wheel = Robolectric.buildActivity(TurntableActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        idle(1000)
        wheel.findViewById<View>(R.id.layout_wallet).performClick()
        val intent = shadowOf(wheel).nextStartedActivity
        assertEquals(ProductActivity::class.java.name, intent.component!!.className)
        val shop = Robolectric.buildActivity(ProductActivity::class.java, intent).setup().get()
        idle(1000)
        return shop
    }

    // the first product's redeem button, the confirm dialog, then the server's verification behind the loading dialog
    private fun redeemFirst(shop: FragmentActivity): DialogFragment {
        val list = shop.findViewById<RecyclerView>(R.id.products_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<View>(R.id.btn_redeem).performClick()
        idle()
        dialog(shop, "RedeemConfirmDialog").requireView().findViewById<View>(R.id.btn_redeem).performClick()
        for (i in 0 until 100) {
            idle(100)
            Thread.sleep(20)
            if (shop.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                    .any { it.javaClass.simpleName == "TurntableStatusDialog" }) break
        }
        return dialog(shop, "TurntableStatusDialog")
    }

    @Test
    fun redeemIsVerifiedPaidAndGrantsVipConnections() {
        val state = TurntableUtils.getState()
        state.currentCredits = 400
        val vipBefore = AppPref.premiumUseTime
        val shop = openShop()
        assertEquals("400", shop.findViewById<TextView>(R.id.tv_redeem_credits).text.toString())

        val done = redeemFirst(shop) // vip_connection_x1 for 100 credits
        assertEquals(shop.getString(R.string.redeem_success), done.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
        done.requireView().findViewById<View>(R.id.btn_action_right).performClick()
        idle(1000)
        assertEquals(300, state.currentCredits)
        assertEquals("300", shop.findViewById<TextView>(R.id.tv_redeem_credits).text.toString())
        assertEquals(vipBefore + 1, AppPref.premiumUseTime)

        // one cash-out a day (wheel.json): the server refuses the next, nothing is paid
        val refused = redeemFirst(shop)
        assertEquals(shop.getString(R.string.net_error), refused.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(300, state.currentCredits)
        assertEquals(vipBefore + 1, AppPref.premiumUseTime)
    }

    // too few credits for the product: "redeem failed" before any confirm or server call; its right button leads to the wheel
    @Test
    fun tooFewCreditsRefusesAndLeadsToTheWheel() {
        val state = TurntableUtils.getState()
        state.currentCredits = 50
        val shop = openShop()
        val list = shop.findViewById<RecyclerView>(R.id.products_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<View>(R.id.btn_redeem).performClick() // vip_connection_x1 for 100 credits
        idle()
        val failed = dialog(shop, "TurntableStatusDialog")
        assertEquals(shop.getString(R.string.redeem_failed), failed.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
        failed.requireView().findViewById<View>(R.id.btn_action_right).performClick()
        idle()
        assertEquals(TurntableActivity::class.java.name, shadowOf(shop).nextStartedActivity.component!!.className)
        assertEquals(50, state.currentCredits)
    }
}
