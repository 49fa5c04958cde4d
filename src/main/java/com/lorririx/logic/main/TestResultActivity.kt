/*
 * Shows speed test results passed in as intent extras, logs them, and offers follow-up actions
 * that depend on whether the VPN was connected when the screen opened. When connected, the first
 * button runs a speed-up through SpeedUpHelper, fetching a server first when SpeedUpConfig has
 * none ready, and the second returns RESULT_OK and closes. When disconnected, the only button
 * opens MainActivity with action "connect". A finished speed-up only sets needOfferSpeedUp; the
 * next onResume consumes it and shows a dialog that can open MainActivity with action "speedup".
 */
package com.lorririx.logic.main

import android.app.Activity
import android.content.Intent
import android.view.View
import com.free.vpn.library.base.BaseActivity
import com.lorririx.feature.ad.mediator.publish.NativeAdView
import com.lorririx.logic.R
import com.lorririx.logic.main.model.ConnectModel
import base.view.click.listener.debounce.ClickHelper
import app.core.feature.business.monetize.ad.format.AdInfo
import base.app.vpn.speed.config.SpeedUpConfig
import base.app.vpn.speed.SpeedUpHelper
import app.core.logic.manager.NativeAdManager
import ikil.ikiq.ikij.ikim.ikij.ConnectDialog as SpeedUpDialog
import ikil.ikiq.ikij.ikim.ikik.EventLogger as ActivationReader
import vpn.core.app.feature.tracking.SpeedTestTracker.INSTANCE as StatsLogger
import kotlinx.android.synthetic.main.activity_test_result_v2.*

class TestResultActivity: BaseActivity(R.layout.activity_test_result_v2) {

    // Extra keys the caller must use. All are read as strings except time, which is read as a Long
    // that defaults to 0; a missing string extra leaves its view untouched.
    companion object{
        const val TEST_RESULT_JITTERS = "jitters"
        const val TEST_RESULT_PING = "ping"
        const val TEST_RESULT_DOWNLOAD ="dl"
        const val TEST_RESULT_UPLOAD ="ul"
        const val TEST_RESULT_TIME = "time"
        const val TEST_RESULT_CODE = 1001
    }
    val connectModel = ConnectModel.instance()
    // Set by the speed-up completion callback and cleared by onResume, so the offer dialog appears
    // at most once for each completed speed-up.
    private var needOfferSpeedUp = false

    override fun initViews() {
        setActionBar(R.string.test_detail)
        initAdLayout()
        // Checked only once, here; the buttons keep this layout even if the connection state
        // changes while the screen is open.
        if(connectModel.state.isConnected()){
            val drawable = resources.getDrawable(R.mipmap.ic_short,null)
            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
            action1Btn.setCompoundDrawables(drawable,null,null,null)
            action1Btn.text = getString(R.string.speed_up_connection)
            action2Btn.text = getString(R.string.test_again)
            action1Layout.setOnClickListener(ClickHelper.debounce {
                // The label comes from the state at click time, not from the check that chose this
                // branch.
                StatsLogger.instance.logEvent("st_result_speedup_click",
                    if(ConnectModel.instance().state.isDisconnected()) "home_unconnect" else "home_connected"
                )

                if(SpeedUpConfig.isAvailable()){
                    doSpeedUp(SpeedUpConfig.getServer())
                } else {
                    // The button is swapped for a progress bar while the server fetch runs and is
                    // restored however the fetch ends; a failed fetch does nothing more.
                    action1Btn.visibility = View.GONE
                    loadingPb.visibility = View.VISIBLE
                    SpeedUpConfig.fetchServer{ isSuccess, server ->
                        action1Btn.visibility = View.VISIBLE
                        loadingPb.visibility = View.GONE
                        if (isSuccess) {
                            doSpeedUp(server)
                        }
                    }
                }
            })
            action2Btn.setOnClickListener {
                StatsLogger.instance.logEvent("st_result_again_click", "")
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else {
            action1Btn.setCompoundDrawables(null,null,null,null)
            action1Btn.text = getString(R.string.connect_now)
            action2Btn.visibility = View.GONE
            action1Layout.setOnClickListener {
                val intent = Intent(this@TestResultActivity, MainActivity::class.java)
                intent.action = "connect"
                startActivity(intent)
                StatsLogger.instance.logEvent("st_result_speedup_click",
                    if(ConnectModel.instance().state.isDisconnected()) "home_unconnect" else "home_connected"
                )

            }
        }
        loadResult()
    }

    private fun doSpeedUp(server: String){
        // Guards the fetch callback, which can arrive after the user has left the screen.
        if (isDestroyed || isFinishing) {
            return
        }
        SpeedUpHelper.instance.start(this, server) {
            needOfferSpeedUp = true
        }
    }

    private fun initAdLayout() {
        // The Boolean passed to the callback is ignored; the ad is set up with whatever AdInfo is
        // supplied.
        NativeAdManager.INSTANCE.pickAd("test_nat") { _: Boolean, newAD: AdInfo ->
            nativeAdView.setupAd(newAD)
            nativeAdView.setOnAdActionListener(object : NativeAdView.OnAdActionListener {
                override fun onVisibilityChanged(clicked: Boolean) {
                    // A false value hides the ad view; a true one only logs the click.
                    if(!clicked){
                        nativeAdView.visibility = View.GONE
                    }else{
                        ActivationReader.instance.logEvent("clicked_nat_ad")
                    }
                }
            })
            nativeAdView.post {
                nativeAdView.visibility = View.VISIBLE
            }
        }
    }

    private fun loadResult(){
        intent.getStringExtra(TEST_RESULT_JITTERS)?.let {
            jittersTv.text = getString(R.string.jitters_value,"$it ms")
        }
        intent.getStringExtra(TEST_RESULT_PING)?.let {
            pingTv.text = getString(R.string.ping_value,"$it ms")
        }
        // These locals let the log call below report the values. When an extra is absent, toString
        // on null gives the text null, so a missing upload extra logs uls as null.
        var dls:String? = null
        intent.getStringExtra(TEST_RESULT_DOWNLOAD)?.let {
            dls = it
            // For example, an extra of 12.5 shows as 12.5 Mbps.
            textDownload.text = "$it Mbps"
        }
        var uls:String? = null
        intent.getStringExtra(TEST_RESULT_UPLOAD)?.let {
            uls = it
            textUpload.text = "$it Mbps"
        }
        StatsLogger.instance.logEvent("st_result_show",
            if(ConnectModel.instance().state.isDisconnected()) "home_unconnect" else "home_connected",
            "dls" to dls.toString(),
            "uls" to uls.toString(),
            "ping" to intent.getStringExtra(TEST_RESULT_PING).toString(),
            "jitters" to intent.getStringExtra(TEST_RESULT_JITTERS).toString(),
            "time" to intent.getLongExtra(TEST_RESULT_TIME,0).toString(),

        )

    }

    override fun onDestroy() {
        action1Btn?.visibility = View.VISIBLE
        loadingPb?.visibility = View.GONE
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume after a completed speed-up shows the dialog; the flag is cleared
        // before the dialog is shown.
        if (needOfferSpeedUp.not()) {
            return
        }
        needOfferSpeedUp = false
        SpeedUpDialog(this){
            val intent = Intent(
                this@TestResultActivity,
                MainActivity::class.java
            )
            intent.action = "speedup"
            startActivity(intent)
        }.show()
    }


}
