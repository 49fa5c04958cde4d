/*
 * Shows the server list held by the shared ConnectModel, pings each listed server to fill in its
 * delay, and turns a tap on a server into a connection. initViews wires the buttons and the
 * adapter's selection callback and may show a one-time guide overlay; initModels attaches
 * observers and then asks the model to load servers. Each non-null server emission rebuilds the
 * whole list through setServerList, which also starts ping coroutines. delayJobs is shared between
 * those rebuilds and the coroutines, so a server whose ping is still running is not pinged again.
 * Leaving the screen stops an ad and, if connected, shows an interstitial.
 */
package com.lorririx.logic.main

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.free.vpn.library.base.BaseActivity
import com.miderex.sdk.exposed.model.Server
import com.lorririx.logic.R
import com.lorririx.logic.main.adapter.ServerAdapter
import com.lorririx.logic.main.adapter.ServerAdapter.ServerItem
import com.lorririx.logic.main.model.ConnectModel
import com.lorririx.logic.main.turnable.ProductActivity
import com.lorririx.logic.main.turnable.TurntableActivity
import com.lorririx.logic.main.widget.FingerGuideAnimView

import vpn.sdk.exposed.api.VpnManager
import ikil.ikiq.ikij.ikim.ikij.ChoiceDialog as VipConfirmDialog
import ikil.ikiq.ikij.ikim.ikij.ChoiceDialog as VipNotEnoughDialog
import vpn.core.app.feature.tracking.PageTracker
import ikil.ikiq.ikij.ikim.ikik.EventLogger
import ikil.ikiq.ikij.ikim.ikik.DialogReporter as VipTracker
import app.core.logic.manager.AdHelper
import com.app.logic.main.utils.PremiumUseUtils
import app.logic.feature.config.remote.ServerUtils
import vpn.app.notification.helper.AppPref

import kotlinx.coroutines.launch

class ServerSelectActivity : BaseActivity(R.layout.activity_server_select) {

    /**
     * Shared by the RecyclerView, the selection callback and the ping coroutines, which write
     * delays back into it.
     */
    private val adapter: ServerAdapter by simpleLazy { ServerAdapter(this) }
    /**
     * Shared singleton; its connection state is also read in onDestroy.
     */
    val connectModel: ConnectModel = ConnectModel.INSTANCE

    // Ids of servers whose ping is still running
    private val delayJobs = mutableSetOf<Int>()

    override fun initViews() {
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@ServerSelectActivity)
            adapter = this@ServerSelectActivity.adapter
        }
        // Kept hidden until the first non-null server list arrives in initModels.
        findViewById<FrameLayout>(R.id.layoutAutoConnect).visibility = View.GONE
        findViewById<FrameLayout>(R.id.layoutAutoConnect).setOnClickListener(AutoConnectClickListener)
        findViewById<ImageView>(R.id.btnAutoConnect).setOnClickListener {
            connectModel.autoConnect(false)
            PageTracker.INSTANCE.trackPageAction("server_auto_connect", "server_list")
            EventLogger.instance.logEvent("tem_server_auto_connect")
            finish()
        }
        findViewById<View>(R.id.layoutPremiumBar).setOnClickListener {
            startActivity(Intent(this, ProductActivity::class.java))
            // "from" is read before hideVipLeadLayout runs, so it reports "guide" only when the
            // overlay was showing at tap time.
            PageTracker.INSTANCE.trackPageAction("vip_connection_item_click", "server_list", "from" to (if (findViewById<View>(R.id.leadBgView).isVisible) "guide" else "normal"))
            hideVipLeadLayout()
        }
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.btnWheel).isVisible = false


        // Only Server items act on selection; any other item type matches no branch and is
        // ignored.
        adapter.setServerSelect { item ->
            when (item) {
                is Server -> {
                    onServerSelect(item)
                }
            }
        }

        showVipLeadDialogIfNeed()
    }

    override fun initModels() {
        // Null premium-time values leave the previous text in place.
        PremiumUseUtils.getPremiumTimeData().observe(this, Observer {
            it?.let { findViewById<TextView>(R.id.textVipTime).text = it.toString() }
        })
        connectModel.serverData.observe(this) {
            // Null emissions are skipped, so the progress bar stays until real data comes.
            it?.let {
                findViewById<ProgressBar>(R.id.progressBar).isVisible = false
                findViewById<FrameLayout>(R.id.layoutAutoConnect).isVisible = true
                setServerList(it)
            }
        }

        // Loading starts only after both observers are attached.
        connectModel.loadServers()
    }

    /**
     * Premium servers with remaining time get a confirm dialog where "yes" connects, consumes time
     * and closes the screen. Without time, "yes" opens TurntableActivity and the screen stays
     * open. Non-premium servers connect at once.
     */
    private fun onServerSelect(item: Server) {
        if (item.isPremium) {
            if (PremiumUseUtils.hasPremiumTime()) {
                VipConfirmDialog(this) {
                    if (it) {
                        connectModel.connectServer(item)
                        // Premium time is consumed only on the confirm path, after the connect
                        // call.
                        PremiumUseUtils.consumePremiumTime()
                        EventLogger.instance.logEvent("tem_server_vip_window_connect")
                        finish()
                    } else {
                        EventLogger.instance.logEvent("tem_server_vip_window_no")
                    }

                    VipTracker.tracker.logEvent(
                        "vip_use_confirm_dialog_confirm",
                        "vip_use_confirm_dialog_show",
                        if (it) "yes" else "no",
                        "server_list",
                        "vip_remain" to AppPref.premiumUseTime.toString()
                    )
                }.show()

                // These show events are logged right after show(), before the user answers.
                EventLogger.instance.logEvent("tem_server_vip_window")
                VipTracker.tracker.logShow(
                    "vip_use_confirm_dialog_show", "server_list"
                )
            } else {
                VipNotEnoughDialog(this) {
                    if (it) {
                        startActivity(Intent(this, TurntableActivity::class.java))
                    }

                    VipTracker.tracker.logEvent(
                        "vip_not_enough_dialog_show",
                        "vip_not_enough_dialog_confirm",
                        if (it) "get_free" else "cancel",
                        "server_list"
                    )
                }.show()

                EventLogger.instance.logEvent("tem_server_vip_getfree")
                VipTracker.tracker.logShow(
                    "vip_not_enough_dialog_show", "server_list"
                )
            }
        } else {
            EventLogger.instance.logEvent("tem_server_normal_connect")

            doServerConnect(item)
        }
    }

    /**
     * Can run more than once: from the close button, the premium bar and the 5-second timer.
     */
    private fun hideVipLeadLayout() {
        findViewById<View>(R.id.leadBgView).isGone = true
        findViewById<ImageView>(R.id.btnLeadClose).isGone = true
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView).isGone = true
        findViewById<LinearLayout>(R.id.textLeadLayout).isGone = true
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView).stopAnimation()
    }

    /**
     * Connects, tracks the choice and closes the screen; a null abbreviation or city is tracked as
     * an empty string.
     */
    private fun doServerConnect(item: Server) {
        info("doServerConnect: ${item.serverId}")
        connectModel.connectServer(item)
        PageTracker.INSTANCE.trackPageAction("server_item_click", "free_server",
            "server_country" to (item.abbreviation ?: ""),
            "server_city" to (item.cityName ?: "")
        )
        finish()
    }

    /**
     * Flattens each group into a header item followed by its server rows. For example, groups of 3
     * and 2 servers give 7 items.
     */
    private fun setServerList(servers: List<ServerUtils.ServerGroup>) {
        log("setServerList: ${servers.size}")

        // -1 stands in when there is no current server; a row is marked selected only when its id
        // equals this value.
        val selectServerId = connectModel.currentServer?.serverId ?: -1
        val items = buildList {
            for (sg in servers) {
                val node = sg.group
                add(ServerItem(true, node))
                for (s in sg.servers) {
                    val item = s.data
                    val id = item.serverId
                    val isSelect = (selectServerId == id)
                    // For example, name "Tokyo" with id 12 shows as "Tokyo-12".
                    val name = "${s.name}-${id}"
                    val rank = s.rank
                    val premium = s.isPremium
                    val iconRes = s.getFlagResource()

                    add(ServerItem(false, iconRes, name, rank, premium, isSelect, 0, item))
                    // The row is still added, but no second ping starts for an id whose ping is
                    // running.
                    if (delayJobs.contains(id)) {
                        continue
                    }
                    log("get delay: $id")
                    // Runs in the activity's lifecycle scope, so pending pings are cancelled when
                    // the activity is destroyed.
                    lifecycleScope.launch {
                        // Ping server
                        var delay = 0
                        try {
                            val delayValue = VpnManager.ping(item)
                            // A negative result or a thrown error leaves delay at 0. The row is
                            // then updated with 0 and the id is released.
                            if (delayValue < 0) {
                                warn("ping fail: $id, error=$delayValue")
                            } else {
                                delay = delayValue
                            }
                        } catch (e: Throwable) {
                            log("ping error", e, false)
                        }
                        log("delay: $delay id:$id")
                        adapter.updateItemDelay(item, delay)
                        delayJobs.remove(id)
                    }
                    delayJobs.add(id)
                }
            }
        }

        // Replaces the adapter's contents with the list built above.
        adapter.setData(items)
    }

    private fun showVipLeadDialogIfNeed() {
        // One-time guard; the flag is set later in this same call, so later visits skip the
        // overlay.
        if (AppPref.premiumUseLeadShowed) return

        findViewById<View>(R.id.leadBgView).isVisible = true
        findViewById<LinearLayout>(R.id.textLeadLayout).isVisible = true
        findViewById<View>(R.id.leadBgView).setOnClickListener(LeadBgClickListener)

        findViewById<FingerGuideAnimView>(R.id.fingerGuideView).startAnimation()

        findViewById<ImageView>(R.id.btnLeadClose).setOnClickListener {
            hideVipLeadLayout()
        }
        // After 3 seconds the close button appears, but only if the overlay has not already been
        // dismissed. At 5 seconds the overlay is hidden either way.
        postDelayed(3000L) {
            if (findViewById<View>(R.id.leadBgView).isVisible) {
                findViewById<ImageView>(R.id.btnLeadClose).isVisible = true
            }
        }
        postDelayed(5000L) {
            hideVipLeadLayout()
        }

        AppPref.premiumUseLeadShowed = true

        PageTracker.INSTANCE.trackPageView("vip_connection_guide")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The interstitial is shown only if the model reports a connection when the screen is
        // destroyed.
        AdHelper.instance.stopAd("home_int")
        if (connectModel.state.isConnected) {
            AdHelper.INSTANCE.showInterstitialAd("home_int")
        }
    }

    override fun onResume() {
        super.onResume()

        // Tracked on every resume, not just the first show.
        PageTracker.INSTANCE.trackPageView("server_list")
    }
}
