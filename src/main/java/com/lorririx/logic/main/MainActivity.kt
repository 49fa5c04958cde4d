/*
 * Drives the home screen of a VPN client by observing ConnectModel's LiveData for connection
 * state, traffic and the current server, and by turning each state change into button,
 * progress-text, animation and ad updates through setConnectState. ConnectModel calls back into
 * the activity through the fetchVpnPermission, onConnectionClosed and onConnectProgress lambdas
 * that initData installs, so the VPN consent request, failure dialogs and staged progress text all
 * start in the model. Every connect attempt goes through connectServer, which checks a premium
 * server against remaining premium time before asking the model to connect. On reaching Connected,
 * a chain of prompts runs one after another: connected-ad dialog, interstitial, speed-up offer,
 * rating dialog and turntable guide. Deep links and intent actions handled in handleIntent can
 * start a connection, a speed test or a fix, while pause and resume cancel and repost the
 * ad-refresh and click-guide runnables queued on listHeadView.
 */
package com.lorririx.logic.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.VpnService
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.free.vpn.library.base.BaseActivity
import android.widget.Toast
import app.core.base.common.utils.Tools
import app.logic.feature.config.remote.AppBaseConfig
import app.logic.feature.config.remote.ConnectedAdConfig
import app.logic.feature.config.remote.FormatUtils
import app.logic.feature.config.remote.RateDialogConfig
import app.platform.vpn.main.anim.ConnectAnimFactory
import com.app.logic.main.utils.PremiumUseUtils
import com.google.gson.Gson
import vpn.app.notification.helper.AppPref
import vpn.core.app.feature.tracking.PageTracker
import com.lorririx.logic.R
import com.lorririx.logic.VpnApplication
import com.lorririx.logic.main.adapter.AppListAdapter
import com.lorririx.logic.main.model.AppProxyModel
import com.lorririx.logic.main.model.ConnectModel
import com.lorririx.logic.main.turnable.TurntableActivity
import com.lorririx.logic.main.utils.PackageUtils
import com.lorririx.logic.main.utils.openPackageOperation
import com.lorririx.logic.main.widget.AppListHeadView
import com.lorririx.logic.main.widget.MainAppListItemDecoration
import vpn.core.app.ads.ActivationReader
import app.core.logic.manager.AdHelper
import app.core.logic.manager.AdHelper as AdManager
import app.core.logic.manager.NativeAdManager as NativeAdHelper
import ikil.ikiq.ikij.ikim.ikik.DialogReporter as DialogTracker
import ikil.ikiq.ikij.ikim.ikik.EventLogger
import app.feature.main.ui.dialog.LeaveAdDialog as BackExitDialog
import vpn.core.app.home.dialog.ConnectAdDialog
import ikil.ikiq.ikij.ikim.ikij.ForceDisconnectDialog as ConnectAuthDialog
import ikil.ikiq.ikij.ikim.ikij.MessageDialog as ErrorDialog
import app.feature.main.ui.dialog.RateDialog as RatingDialog
import app.feature.main.ui.dialog.YesNoDialog as SpeedTestCheckDialog
import ikil.ikiq.ikij.ikim.ikij.ConnectDialog as SpeedUpFinishDialog
import ikil.ikiq.ikij.ikim.ikij.PromptDialog as SpeedUpOfferDialog
import app.feature.main.ui.dialog.YesNoDialog as StopConfirmDialog
import ikil.ikiq.ikij.ikim.ikij.FingerGuideDialog as TurntableGuideDialog
import app.feature.main.ui.dialog.ChoiceDialog as VipNotEnoughDialog
import ikil.ikiq.ikij.ikim.ikij.ChoiceDialog as VipUseConfirmDialog
import app.logic.feature.config.remote.AutoConnectConfig
import vpn.core.app.home.support.ConnectAnimHelper
import com.app.logic.main.utils.ConnectConfig
import app.logic.feature.config.remote.OperationConfig
import app.logic.feature.config.remote.RemoteOperationParser
import app.logic.feature.config.remote.ServerUtils
import app.platform.vpn.provider.DefaultUpdateDialogImpl
import vpn.app.notification.helper.ConnectivityChecker
import core.sdk.feature.network.NetworkManager
import app.core.feature.update.updater.Updater
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Views such as btnConnect, serverView and appListView are Kotlin synthetic properties of
 * activity_main, so members that touch them must run after the layout has been set.
 */
class MainActivity : BaseActivity(R.layout.activity_main) {

    /**
     * Reset to false at the start of showConnectedAd and set to true when any of the three connect
     * interstitial placements is ready; it is read there to log "showed_connected_ad".
     */
    private var hasShowConnectedAdSuccess = false
    /**
     * Set in onStop and cleared at the end of onResume, so onResume refreshes the connected native
     * ad after the screen was fully hidden, not after a mere pause.
     */
    private var hasLeaveMainActivity = false
    /**
     * Holds the speed-up offer while it is showing; the offer's own callback nulls it, and the
     * "fix" and "check" intent actions dismiss it through a safe call that does nothing when no
     * offer is up.
     */
    private var boostConnectDialog: SpeedUpOfferDialog? = null

    /**
     * Source of the proxied app list and recommended apps observed in initModels; onAppClick also
     * records each launched package here as a recent app.
     */
    val packageModel = AppProxyModel.getInstance()

    /**
     * Deferred handed in by ConnectModel through fetchVpnPermission; it is completed with true or
     * false either inside that method or later in onActivityResult for request code 1002, so
     * whatever awaits it resumes with the consent outcome.
     */
    private var vpnPermissionChannel: CompletableDeferred<Boolean>? = null

    /**
     * True while the startup no-network dialog from initViews is up; showUpdateDialogIfNeed
     * returns early meanwhile, and the dialog's dismiss callback clears the flag and then runs the
     * update check itself.
     */
    private var isNetworkErrorDialogShowing = false

    /**
     * Set when the speed-up offer appears and cleared on decline, on a non-matching server type,
     * or when the finish dialog closes; while it is set, showTurntableGuileIfNeed returns at once
     * so the guide does not overlap the offer flow.
     */
    private var isInSpeedUpOffer = false

    /**
     * A single Runnable instance is kept so that removeCallbacks cancels exactly the refresh that
     * postDelayed queued on listHeadView; a fresh lambda on each post would never match and
     * refreshes would pile up.
     */
    private val refreshAdTask by simpleLazy {
        Runnable { showConnectedNativeAd() }
    }
    /**
     * Kept as one instance for the same reason: setConnectState, onResume and hideClickGuide
     * remove this exact runnable before reposting it or instead of running it.
     */
    private val showClickGuideTask by simpleLazy {
        Runnable {
            showClickGuideIfNeed()
        }
    }

    /**
     * The created object is added to connectAnimViewContainer in initViews by casting it to View,
     * and setConnectState drives it with 0, 1 or 2 for Unconnected, Connecting and Connected.
     */
    private val connectStateAnimView by simpleLazy { ConnectAnimFactory.INSTANCE.create(this) }

    /**
     * Last state applied by setConnectState; it is written only at the end of that method, so
     * during the call, and in the observer in initModels, it still holds the previous state and is
     * compared to detect transitions.
     */
    private var connectState: ConnectModel.ConnectState = ConnectModel.ConnectState.Unconnected
    private val appStatus = ActivationReader.getInstance()

    /**
     * Resolved on first use so that findViewById runs against the inflated layout rather than
     * while the activity object is being constructed.
     */
    private val connectAnimHelper by simpleLazy { ConnectAnimHelper(findViewById<FrameLayout>(R.id.mainLayout)) }

    /**
     * Runs the 8-second staged progress loop started for progress code 2; codes 1 and 3 cancel it.
     */
    var connectProcessJob: Job? = null
    /**
     * Countdown started by updateConnectRemainTime; every new call cancels the previous one, and
     * progress code 3 cancels it on connect.
     */
    var connectTimeJob: Job? = null

    /**
     * Set when a recognised deep-link host arrives; exit then uses the default back handling
     * instead of backToHome.
     */
    private var isFromDeepLink = false
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * exits.
     */
    private var pressExitTime = 0L

    private val appAdapter by simpleLazy {
        AppListAdapter(this)
    }
    /**
     * Besides heading the app grid, this view is the queue on which refreshAdTask and
     * showClickGuideTask are posted and removed, so all scheduling of those two tasks goes through
     * it.
     */
    private val listHeadView: AppListHeadView by simpleLazy {
        AppListHeadView(this)
    }

    /**
     * Counts down three seconds on the connect button and then connects, provided remote config
     * allows it and the state is still Unconnected after every wait; onResume calls it on each
     * return.
     */
    private fun autoConnectIfNeed() {
        if (ConnectModel.INSTANCE.state.isUnconnected) {
            // A tag of true marks a countdown already running so repeated onResume calls do not
            // start a second one; isInPause keeps it from starting while the screen is hidden.
            if (btnConnect.tag != true && !isInPause) {
                lifecycleScope.launch(Dispatchers.Main) {
                    if (!AutoConnectConfig.instance.isJsonAutoConnectAllowed()) return@launch
                    // The configured value is passed to delay unchanged, so it is taken as
                    // milliseconds.
                    val delayTime = AutoConnectConfig.instance.getAutoConnectDelayTime2()
                    delay(delayTime.toLong())
                    // Rechecked after the wait because the network, the connection state or the
                    // pause flag may have changed during it.
                    if (!ConnectivityChecker.isConnected(VpnApplication.instance)) return@launch
                    if (!ConnectModel.INSTANCE.state.isUnconnected || isInPause) return@launch
                    btnConnect.tag = true
                    EventLogger.logEvent("auto_connect", "act" to "auto_c_timer_trigger")
                    // The three labels count 3s, 2s, 1s with one-second delays between them before
                    // the button text goes back to the plain connect label.
                    btnConnect.text = getString(R.string.main_btn_auto_connect, "3s")
                    delay(1000)
                    btnConnect.text = getString(R.string.main_btn_auto_connect, "2s")
                    delay(1000)
                    btnConnect.text = getString(R.string.main_btn_auto_connect, "1s")
                    delay(1000)
                    btnConnect.text = resources.getString(R.string.connect)

                    // Checked once more after the countdown; if any condition fails the label is
                    // already reset but no attempt is made.
                    if (!isInPause && ConnectivityChecker.isConnected(VpnApplication.instance) &&
                        ConnectModel.INSTANCE.state.isUnconnected) {
                        connectServer()
                        btnConnect.tag = false
                        // Recorded only when the countdown actually led to a connect call.
                        AutoConnectConfig.instance.recordAutoConnect()
                        EventLogger.logEvent("auto_connect", "act" to "auto_c_start")
                    }
                }
            }
        }
    }

    /**
     * fixConnect true resets retryTimes so a fresh attempt gets one automatic retry in
     * onConnectionClosed; that retry passes false to keep the count. Without a chosen server the
     * model's autoConnect picks one; a premium server needs premium time, and without it the user
     * is offered the turntable or a fallback to autoConnect.
     */
    private fun connectServer(fixConnect: Boolean = true, isAuto: Boolean = false) {
        if (fixConnect) retryTimes = 0
        val server = ConnectModel.INSTANCE.currentServer
        if (server == null) {
            ConnectModel.INSTANCE.autoConnect(false,isAuto)
            return
        }
        if (server.isPremium) {
            if (PremiumUseUtils.hasPremiumTime()) {
                // The model connects only if the user confirms; declining leaves the state as it
                // was.
                VipUseConfirmDialog(this) {
                    if (it) ConnectModel.INSTANCE.connectServer(false,isAuto)
                }.show()
                DialogTracker.logShow("vip_use_confirm_dialog_show", "home")
                EventLogger.log("tem_use_vip_window")
            } else {
                // isFree true sends the user to TurntableActivity to earn premium time; false
                // hands the choice to autoConnect and clears the premium mark on serverView. The
                // trailing empty lambda is a second callback that does nothing here.
                VipNotEnoughDialog(this, { isFree ->
                    if (isFree) {
                        startActivity(Intent(this, TurntableActivity::class.java))
                        EventLogger.log("tem_get_free_wheel")
                    } else {
                        ConnectModel.INSTANCE.autoConnect(false,isAuto)
                        serverView.setPremium(false)
                        EventLogger.log("tem_get_free_connect")
                    }
                    // Logs which of the two options was picked, "get_free" for the turntable and
                    // "normal_server" for the fallback.
                    DialogTracker.logConfirm(
                        "vip_not_enough_dialog_show", "vip_not_enough_dialog_confirm",
                        if (isFree) "get_free" else "normal_server", "home"
                    )
                }) {
                }.show()
                DialogTracker.logShow("vip_not_enough_dialog_show", "home")
                EventLogger.log("tem_get_vip_window")
            }
        } else {
            // Non-premium servers connect directly with no dialog.
            ConnectModel.INSTANCE.connectServer(false,isAuto)
        }
    }

    /**
     * isClickStop is set before stopping so the Unconnected state that follows makes
     * setConnectState delay showing btnConnect by 1200 ms; LinkReportActivity opens 500 ms after
     * the stop request.
     */
    private fun doDisconnectAnim() {
        updateConnectProgressTips(getString(R.string.connect_progress_stop), "")
        isClickStop = true
        ConnectModel.INSTANCE.stopConnection()
        // Clears the connecting flag in AutoConnectConfig alongside the model's stop.
        AutoConnectConfig.setConnecting(false)

        postDelayed(500) {
            startActivity(Intent(this, LinkReportActivity::class.java))
            AdHelper.INSTANCE.isAdReady("home_int")
        }

        connectAnimHelper.stopAndHideAnim {
        }
    }

    /**
     * Called after the network test reports result 2; without connectivity it stops the connection
     * and shows the network error dialog instead of attempting a fix.
     */
    private fun doFixConnection() {
        info("doFixConnection");
        if (ConnectivityChecker.isConnected(this)) {
            ConnectModel.INSTANCE.fixConnection()
        } else {
            ConnectModel.INSTANCE.stopConnection()
            showNetworkErrorDialog()
        }
    }

    /**
     * Set by doDisconnectAnim and consumed by the next Unconnected state in setConnectState, which
     * clears it and shows btnConnect after 1200 ms rather than right away.
     */
    private var isClickStop = false

    /**
     * Retry action of the failure dialogs; connectServer is called with fixConnect true, so
     * retryTimes goes back to 0 and a new automatic retry is available.
     */
    private fun doReconnectAfterError() {
        if (ConnectivityChecker.isConnected(this)) {
            connectServer()
        } else {
            showNetworkErrorDialog()
        }
    }

    /**
     * After a deep-link launch the default back handling runs; otherwise backToHome is used.
     * ActivationReader's flag is set to true on both paths.
     */
    private fun exit() {
        if (isFromDeepLink) {
            super.onBackPressed()
        } else {
            backToHome()
        }
        ActivationReader.setFlag(true)
    }

    /**
     * Completes the channel with false if VpnService.prepare throws twice, with true if it returns
     * null, and otherwise launches the consent screen under request code 1002, leaving completion
     * to onActivityResult. The channel is stored first so onActivityResult can reach it; when the
     * activity is finishing the method returns before storing or completing it.
     */
    fun fetchVpnPermission(vpnPermissionChannel: CompletableDeferred<Boolean>?) {
        if (isFinishing) return
        log("fetchVpnPermission");
        this.vpnPermissionChannel = vpnPermissionChannel
        var error = false
        var intends: Intent? = null
        try {
            // VpnService.prepare returns null when the app already holds VPN consent and otherwise
            // an Intent for the system consent screen.
            intends = VpnService.prepare(applicationContext)
        } catch (e: Exception) {
            logException("fetchVpnPermission error", e)
            error = true
            // One immediate second attempt; error ends false only if this call succeeds.
            try {
                intends = VpnService.prepare(applicationContext)
                error = false
            } catch (e: Exception) {
                logException("fetchVpnPermission try again error", e)
                error = true
            }
        }
        if (error) {
            vpnPermissionChannel?.complete(false)
        } else {
            if (intends == null) {
                vpnPermissionChannel?.complete(true)
            } else {
                try {
                    info("start request permission")
                    // 1002 must match the branch in onActivityResult that completes the channel.
                    startActivityForResult(intends, 1002)
                    DialogTracker.logShow("vpn_auth_dialog_show", "home")
                } catch (e: ActivityNotFoundException) {
                    logException(TAG, e)
                    vpnPermissionChannel?.complete(false)
                }
            }
        }
    }

    /**
     * True from onPause until the next onResume; checked before posting ad refreshes, before
     * starting auto-connect and during its countdown.
     */
    private var isInPause = false

    /**
     * Handles two independent parts of the intent: the data URI host (autoconnect, speedtest,
     * autospeedtest) and the action (speedup, fix, check, connect), so one intent can trigger
     * both. Called from initData, onNewIntent and the layoutTest click.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.apply {
            data?.apply {
                if (host == "autoconnect") {
                    isFromDeepLink = true
                    val from = getQueryParameter("from") ?: ""
                    // launchWhenResumed defers the attempt until the activity is resumed, so its
                    // dialogs and connect call do not run while the screen is not in front.
                    lifecycleScope.launchWhenResumed {
                        autoConnectByDeepLink(from)
                    }
                }

                if (host == "speedtest") {
                    isFromDeepLink = true
                    // The second argument is forwarded as autoAnalize to
                    // NetworkTestActivity.start; autospeedtest below passes true.
                    speedTestByDeepLink(getQueryParameter("from") ?: "", false)
                }
                if (host == "autospeedtest") {
                    isFromDeepLink = true
                    speedTestByDeepLink(getQueryParameter("from") ?: "", true)
                }
            }

        }

        when (intent?.action) {
            "speedup" -> {
                hideOrShowBoostingAnim(true)
            }
            "fix" -> {
                // Restarts the connection through the model and closes any open speed-up offer.
                ConnectModel.INSTANCE.fixConnection()
                boostConnectDialog?.dismiss()
            }
            "check" -> {
                // The dialog's yes answer does the same as the "fix" action.
                SplashActivity.launchSplash(this, true)
                SpeedTestCheckDialog(this) {
                    if (it) {
                        ConnectModel.INSTANCE.fixConnection()
                        boostConnectDialog?.dismiss()
                    }
                }.show()
            }
            "connect" -> {
                // btnConnect.post runs the click after the current message; the "performClick" tag
                // tells the button's listener the click is programmatic, so it skips the
                // user-click event and clears the tag.
                btnConnect.post {
                    btnConnect.tag = "performClick"
                    btnConnect.performClick()
                }
            }
        }
    }

    /**
     * Opens the network test with autoAnalize forwarded and tracks the link's "from" parameter,
     * which is an empty string when absent.
     */
    private fun speedTestByDeepLink(deeplinkSpeedtest: String, autoAnalize: Boolean) {
        info("autoConnectByDeepLink: $deeplinkSpeedtest")
        NetworkTestActivity.start(this, autoAnalize)
        PageTracker.INSTANCE.trackPageAction("deeplink_action", "app", "action" to "speedtest", "from" to deeplinkSpeedtest)
    }

    /**
     * Waits 1000 ms, then connects only if showBlockDialogIfNeed returned false and the state is
     * Unconnected; the page action is tracked right away, before the delayed attempt.
     */
    private fun autoConnectByDeepLink(from: String) {
        info("autoConnectByDeepLink: $from")
        postDelayed(1000) {
            val result = showBlockDialogIfNeed()
            if (!result) {
                val connectState = ConnectModel.INSTANCE.state
                if (connectState.isUnconnected) {
                    connectServer()
                }
            }
        }
        PageTracker.INSTANCE.trackPageAction("deeplink_action", "app", "action" to "autoconnect", "from" to from)
    }

    /**
     * Stops the pending native-ad refresh and the click guide; because isInPause is now true,
     * onResume reposts the refresh on return.
     */
    private fun handlePause() {
        isInPause = true
        listHeadView.removeCallbacks(refreshAdTask)
        hideClickGuide()
    }

    /**
     * Sets up the top operation button from remote config. It is hidden when the entry is limited
     * to the connected state and the VPN is not connected, when the switch is off, or when
     * openType is "speedtest"; otherwise its icon, click handler and a background check are set.
     * Called from initViews and from setConnectState on Connected or Unconnected.
     */
    private fun handleSpeedTestBtnConfig() {
        val mainTopInfo = OperationConfig.instance.parseMainTopInfo()
        if (mainTopInfo.availableInConnected && !ConnectModel.INSTANCE.state.isConnected) {
            btnSpeedTest.visibility = View.GONE
            return
        }

        if (mainTopInfo.isEnabled) {
            btnSpeedTest.visibility = View.VISIBLE
            if (mainTopInfo.openType == "speedtest") {
                btnSpeedTest.visibility = View.GONE
                return
            }

            // Icon URL from the operation info is loaded into the button with Glide.
            Glide.with(this)
                .load(mainTopInfo.operationInfo.icon)
                .into(btnSpeedTest)

            // Logging is launched on IO and not awaited, so navigation below runs immediately on
            // the click.
            btnSpeedTest.setOnClickListener(Tools.debounceClick {
                lifecycleScope.launch(Dispatchers.IO) {
                    // The serialised operation info gets switch, open_type and
                    // available_in_connected added so the event carries the whole entry config.
                    val json = Gson().toJsonTree(mainTopInfo.operationInfo)
                    val jsonObject = json.asJsonObject
                    jsonObject.addProperty("switch", mainTopInfo.isEnabled)
                    jsonObject.addProperty("open_type", mainTopInfo.openType)
                    jsonObject.addProperty("available_in_connected", mainTopInfo.availableInConnected)
                    val jsonStr = jsonObject.toString()
                    EventLogger.log("deri_status_entrance_click", "status" to jsonStr)
                }
                if (mainTopInfo.openType == "speedtest") {
                    NetworkTestActivity.start(this)
                } else {
                    RemoteOperationParser.INSTANCE.openOperation(this, mainTopInfo.operationInfo, "main_top")
                }
            })
            // runCheck runs on IO each time the button is configured.
            lifecycleScope.launch(Dispatchers.IO) {
                mainTopInfo.runCheck()
            }
        } else {
            btnSpeedTest.visibility = View.GONE
        }
    }

    /**
     * Runs after the connected ad. With ads disabled it goes straight to the rating dialog; with
     * the offer switched off (switch 0) or a skipped count it returns without any rating dialog.
     */
    private fun handleSpeedUpOffer() {
        if (!AdManager.isEnabled()) {
            showRateDialogIfNeed()
            return
        }
        val config = ConnectConfig.loadSpeedUpOffer()
        if (config.switch == 0) return
        // A negative frequency is treated as 0, which shows the offer after every connection.
        if (config.frequency < 0) config.frequency = 0
        // With frequency 2 the divisor is 3: connect counts 1, 4 and 7 leave remainder 1, so 1 - 1
        // == 0 and the offer is considered; counts 2, 3, 5 and 6 skip it.
        if (config.frequency == 0 || (AppPref.vpnConnectTimes % (config.frequency + 1) - 1) == 0) {
            // "normal,vip" matches any server, "vip" only premium ones, and "normal" or any other
            // value only non-premium ones; a null current server matches only "normal,vip".
            val isShow = when (config.serverType) {
                "normal,vip" -> {
                    true
                }
                "normal" -> {
                    ConnectModel.INSTANCE.currentServer?.isPremium == false
                }
                "vip" -> {
                    ConnectModel.INSTANCE.currentServer?.isPremium == true
                }
                else -> {
                    ConnectModel.INSTANCE.currentServer?.isPremium == false
                }
            }
            if (isShow) {
                isInSpeedUpOffer = true
                // Accepting shows the speed-up ad and, on its callback, flags the finish dialog
                // for the next onResume; declining ends the offer flow and continues to the rating
                // dialog.
                boostConnectDialog = SpeedUpOfferDialog(this) {
                    if (it) {
                        AdHelper.showSpeedUpAd(this, AdManager.getSpeedUpPlacement()) {
                            isNeedToShowSpeedUpFinishDialog = true
                        }
                        postDelayed(1000) {
                        }
                    } else {
                        isInSpeedUpOffer = false
                        showRateDialogIfNeed()
                    }

                    // Re-arms the native-ad refresh that was removed when the offer appeared,
                    // unless the activity is destroyed or paused.
                    if (!isDestroyed && !isInPause) {
                        listHeadView.postDelayed(
                            refreshAdTask,
                            AppBaseConfig.instance.getRefreshConnectedNativeAdCD2() * 1000L)
                    }

                    DialogTracker.logConfirm(
                        "speedoffer_dialog_show", "speedoffer_dialog_confirm", if (it) "ok" else "cancel")

                    // Nulled so later dismiss calls from handleIntent become no-ops.
                    boostConnectDialog = null
                }
                boostConnectDialog?.show()
                // The refresh is paused while the offer is on screen and rescheduled by the
                // callback above.
                listHeadView.removeCallbacks(refreshAdTask)

                DialogTracker.logShow("speedoffer_dialog_show", "home")
            } else {
                isInSpeedUpOffer = false
            }
        }
    }

    /**
     * Removes the pending guide task as well as hiding any guide already shown, so a queued guide
     * cannot appear after this call.
     */
    private fun hideClickGuide() {
        listHeadView.removeCallbacks(showClickGuideTask)
        fingerGuideView.stopAnimation()
        clickGuideLayout.visibility = View.GONE
    }

    /**
     * boostingIv's drawable must be an AnimationDrawable or the cast throws; with no drawable
     * nothing changes, including the upload and download icons.
     */
    private fun hideOrShowBoostingAnim(boolean: Boolean) {
        val drawable = boostingIv.drawable
        if (drawable != null) {
            val animationDrawable = drawable as AnimationDrawable
            if (boolean) {
                animationDrawable.start()
                boostingIv.visibility = View.VISIBLE
                uploadIv.setImageResource(R.drawable.icon_upload_active)
                downloadIv.setImageResource(R.drawable.icon_download_active)
            } else {
                animationDrawable.stop()
                boostingIv.visibility = View.GONE
                uploadIv.setImageResource(R.drawable.icon_upload)
                downloadIv.setImageResource(R.drawable.icon_download)
            }
        }
    }

    /**
     * Header recommendations and grid items are both routed by uid: 1 launches an installed app
     * and records it as recent, 2 opens a remote operation entry, and other values are ignored.
     * The grid has five columns and starts invisible and disabled; setConnectState controls both
     * afterwards.
     */
    private fun initAppLayout() {
        listHeadView.appProxyClick = {
            AppProxyActivity.start(this, "navigation_list")
            PageTracker.INSTANCE.trackPageAction("navigation_filter_click", "navigation_list")
        }
        listHeadView.recommendClick = { item ->
            when (item.uid) {
                1 -> {
                    onAppClick(item)
                    PageTracker.INSTANCE.trackPageAction(
                        "navigation_list_click",
                        "navigation_list",
                        "area" to "recommend",
                        "pkg_name" to item.packageName,
                        "app_name" to item.name
                    )
                }
                2 -> {
                    onOperationClick(item, "recommend")
                }
            }
        }
        appAdapter.headView = listHeadView
        // The adapter passes any item; only those whose payload is PackageUtils.AppInfo are
        // handled.
        appAdapter.itemClick = { item ->
            if (item is PackageUtils.AppInfo) {
                when (item.uid) {
                    1 -> {
                        onAppClick(item)
                        PageTracker.INSTANCE.trackPageAction(
                            "navigation_list_click",
                            "navigation_list",
                            "area" to "all_apps",
                            "pkg_name" to item.packageName,
                            "app_name" to item.name
                        )
                    }
                    2 -> {
                        onOperationClick(item, "all_apps")
                    }
                }
            }
        }
        appListView.layoutManager = GridLayoutManager(this, 5)
        appListView.adapter = appAdapter
        appListView.addItemDecoration(MainAppListItemDecoration())
        appListView.visibility = View.INVISIBLE
        appListView.isEnabled = false
        appListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        })
    }

    /**
     * Launches the package and records it as recent in the app model.
     */
    private fun onAppClick(item: PackageUtils.AppInfo) {
        PackageUtils.startApp(this, item.packageName)
        packageModel.addRecentApp(item.packageName)
    }

    /**
     * Progress codes come from ConnectModel: 1 starts the search text and cancels any earlier
     * loop, 2 starts the staged loop, 3 marks success; other codes are ignored, and nothing runs
     * while finishing.
     */
    private fun onConnectProgress(i: Int) {
        if (isFinishing) return
        when (i) {
            1 -> {
                connectProcessJob?.cancel()
                ConnectModel.INSTANCE.connectProcessState = ("p0")
                updateConnectProgressTips(
                    resources.getString(R.string.connect_progress_looking)
                )
                // Countdown starts 3000 ms later from 10 seconds.
                updateConnectRemainTime(3000, 10)
            }

            2 -> {
                // Each 8-second pass writes the next stage, p1 to p4, and restarts the countdown;
                // from step 4 on only the finishing text is repeated, and the loop runs until code
                // 1 or 3 cancels it.
                connectProcessJob = lifecycleScope.launch {
                    // Steps through the progress texts every 8 seconds until the job is cancelled
                    var step = 0
                    while (isActive) {
                        when (step) {
                            0 -> {
                                ConnectModel.INSTANCE.connectProcessState = ("p1")
                                updateConnectRemainTime(3000, 5)
                                updateConnectProgressTips(getString(R.string.connect_progress_establishing))
                            }
                            1 -> {
                                ConnectModel.INSTANCE.connectProcessState = ("p2")
                                updateConnectRemainTime(3000, 5)
                                updateConnectProgressTips(getString(R.string.connect_progress_verifying))
                            }
                            2 -> {
                                ConnectModel.INSTANCE.connectProcessState = ("p3")
                                updateConnectRemainTime(3000, 5)
                                updateConnectProgressTips(getString(R.string.connect_progress_preparing))
                            }
                            3 -> {
                                ConnectModel.INSTANCE.connectProcessState = ("p4")
                                // The first connection uses firstLoadConnectAdTimeout and later
                                // ones loadConnectAdTimeout.
                                val autoConnectCount = AppPref.vpnConnectTimes
                                val remain =
                                    if (autoConnectCount > 1) ConnectConfig.loadConnectAdTimeout else ConnectConfig.firstLoadConnectAdTimeout
                                // A timeout of 40 gives a 12-second countdown after the 3-second
                                // delay; a result of 0 or less skips the numbers and shows the
                                // almost-done text directly.
                                updateConnectRemainTime(3000, remain - 28)
                                updateConnectProgressTips(getString(R.string.connect_progress_finishing))
                            }
                            else -> {
                                updateConnectProgressTips(getString(R.string.connect_progress_finishing))
                            }
                        }
                        delay(8000)
                        step++
                    }
                }

            }
            3 -> {
                // Both jobs are cancelled so no stale countdown or stage text overwrites the
                // connected message.
                connectTimeJob?.cancel()
                connectProcessJob?.cancel()
                ConnectModel.INSTANCE.connectProcessState = ("p5")
                updateConnectProgressTips(
                    getString(R.string.connect_progress_connected),
                    getString(R.string.connect_progress_connected_tip)
                )
            }
        }
    }

    /**
     * Code 123 shows a dialog whose callback reconnects. For codes 3, 4 and 5 the first failure,
     * with retryTimes at 0, triggers one automatic retry after 1.5 s; a second failure, or any
     * other code, falls into the dialog branch, where only 3, 4 and 5 show a dialog and log a
     * close reason. For example, code 4 retries once, and a second 4 shows "connection failed" and
     * logs "revoke".
     */
    private fun onConnectionClosed(code: Int) {
        if (isFinishing) return
        when (code) {
            123 -> {
                ConnectAuthDialog(this) {
                    connectServer()
                }.show()
                connectStateAnimView.stopConnecting {
                }
            }
            else -> {
                lifecycleScope.launch {
                    // Either a retry was already used or the code is not one that is retried
                    // automatically.
                    if (retryTimes >= 1 || code !in arrayOf(5, 4, 3)) {
                        log("onConnectionClosed: $code")
                        if (code == 5 || code == 4) {
                            ErrorDialog(
                                this@MainActivity,
                                getString(R.string.connection_failed),
                                getString(R.string.connection_failed_tip), true, true, {}
                            ) {
                                // A result of 0 from the dialog reconnects; other results just
                                // close it.
                                if (it == 0) {
                                    doReconnectAfterError()
                                }
                            }.show()
                        }
                        if (code == 3) {
                            ErrorDialog(
                                this@MainActivity,
                                getString(R.string.server_unavailable),
                                getString(R.string.server_unavailable_tip), true, true, {}
                            ) {
                                if (it == 0) {
                                    doReconnectAfterError()
                                }
                            }.show()
                        }
                        val closeCode = when (code) {
                            5 -> "connect_abort"
                            3 -> "server_establish_error"
                            4 -> "revoke"
                            else -> ""
                        }

                        // Codes without a mapped reason log nothing here.
                        if (closeCode.isNotEmpty()) {
                            DialogTracker.logShow("connection_error", "home", closeCode)
                        }
                        return@launch
                    }
                    // The retry path shows the progress layout with fixed text in place of the
                    // connect button.
                    hideClickGuide()
                    btnConnect.visibility = View.GONE
                    connectProgressLayout.visibility = View.VISIBLE
                    updateConnectProgressTips("Oops! Server Missing…", "Restarting server searching immediately!")
                    delay(1500)
                    // Incremented before reconnecting so the next failure goes to the dialog
                    // branch; connectServer gets fixConnect false so the count is kept.
                    retryTimes++
                    connectServer(fixConnect = false, isAuto = true)
                    EventLogger.logEvent("auto_reconnect", "act" to "auto_rec_trigger")
                }
            }
        }
    }

    /**
     * Automatic retries since the last fresh attempt; it is incremented only while below 1 and
     * reset by connectServer with fixConnect true, so it never exceeds 1.
     */
    private var retryTimes = 0

    /**
     * Opens the operation entry for the clicked item and reports the click on IO without waiting.
     */
    private fun onOperationClick(
        item: PackageUtils.AppInfo,
        area: String
    ) {
        RemoteOperationParser.INSTANCE.openPackageOperation(this, item, area)
        lifecycleScope.launch(Dispatchers.IO) {
            OperationConfig.report(item)
        }
    }

    /**
     * Yes stops the boosting animation and disconnects. The dismiss listener reschedules the
     * native-ad refresh whatever the answer, while the removal below pauses it as long as the
     * dialog is up.
     */
    private fun onStopClick() {
        StopConfirmDialog(this) {
            if (it) {
                hideOrShowBoostingAnim(false)
                doDisconnectAnim()
            }
            DialogTracker.logConfirm("stop_dialog", "stop_confirm", if (it) "yes" else "no", "free_server_recommend")
        }.apply {
            setOnDismissListener {
                if (!isDestroyed && !isInPause) {
                    listHeadView.postDelayed(
                        refreshAdTask,
                        AppBaseConfig.instance.getRefreshConnectedNativeAdCD2() * 1000L)
                }
            }
        }.show()
        listHeadView.removeCallbacks(refreshAdTask)

        DialogTracker.logShow("stop_dialog", "home")
    }

    /**
     * Central view update, run on every stateData emission including repeats of the same state.
     * Effects that must happen once per change, such as button visibility, the connecting
     * animation, progress reset and the post-connect prompt chain, compare with oldConnectState; a
     * repeated Connected state reveals the app list directly.
     */
    private fun setConnectState(connectState: ConnectModel.ConnectState) {
        val oldConnectState = this.connectState

        info("setConnectState: $connectState $oldConnectState")

        layoutConnectButton.visibility = connectState.isConnected.visibility()
        layoutSpeed.visibility = connectState.isConnected.visibility()
        textConnectTime.visibility = connectState.isConnected.visibility()
        viewDivider.visibility = connectState.isConnected.visibility()
        imageConnectedBg.visibility = connectState.isConnected.visibility()

        if (!connectState.isConnected) {
            hideOrShowBoostingAnim(false)
        }

        // The app list is hidden on every call; the repeated-Connected branch below makes it
        // visible again.
        appListView.visibility = View.INVISIBLE
        appListView.isEnabled = connectState.isConnected
        // A user stop shows the connect button 1200 ms later; other changes toggle it only on an
        // actual transition, so a repeated state leaves it as it is.
        if (isClickStop && connectState.isUnconnected) {
            isClickStop = false
            postDelayed(1200) {
                btnConnect.visibility = true.visibility()
            }
        } else if (oldConnectState != connectState) {
            btnConnect.visibility = connectState.isUnconnected.visibility()
        }

        connectProgressLayout.visibility = (!connectState.isUnconnected).visibility()

        // The when covers all three states, mapping them to 0, 1 and 2.
        connectStateAnimView.setConnectState(
            when (connectState) {
                ConnectModel.ConnectState.Unconnected -> 0
                ConnectModel.ConnectState.Connecting -> 1
                ConnectModel.ConnectState.Connected -> 2
            }
        )
        // Every Connecting emission, repeats included, resets the progress text and countdown
        // through code 1.
        if (connectState.isConnecting) {
            onConnectProgress(1)
        }

        // Removing first keeps a single pending guide when Unconnected arrives more than once; the
        // delay is configured in seconds.
        if (connectState.isUnconnected) {
            listHeadView.removeCallbacks(showClickGuideTask)
            listHeadView.postDelayed(
                showClickGuideTask,
                AppBaseConfig.instance.getClickGuideDelayTime() * 1000L)
        } else {
            hideClickGuide()
        }

        // Connecting animations start only on the transition into Connecting; any other call stops
        // them.
        if (connectState != oldConnectState && connectState.isConnecting) {
            appListView.scrollToPosition(0)
            connectStateAnimView.showConnecting()
            connectAnimHelper.showConnectingAnim()
        } else {
            connectStateAnimView.stopConnectingAnim()
            connectAnimHelper.stopAnim()
        }

        // When not connected, the animation container's offsets and scale are reset and the state
        // view is set to 0.
        if (connectState.isConnected) {
            connectStateAnimView.showConnected()
            connectAnimHelper.resumeAnim()
        } else {
            if (connectState != oldConnectState) {
                // Server progress is reset only when the state actually changed.
                serverView.setProgress(0F)
            }
            connectAnimHelper.hideAnim()
            connectAnimViewContainer.translationX = 0F
            connectAnimViewContainer.translationY = 0F
            connectAnimViewContainer.scaleX = 1F
            connectAnimViewContainer.scaleY = 1F
            connectStateAnimView.setConnectState(0)
        }

        // On the transition into Connected: native ad, connected animation, then the prompt chain
        // of ad dialog, interstitial and, 500 ms later, the speed-up offer, which in turn leads to
        // rating and turntable guide.
        if (connectState != oldConnectState && connectState.isConnected) {
            log("start connected anim")


            showConnectedNativeAd()
            connectAnimHelper.playConnectedAnim {
            }

            showConnectedAdDialogIfNeed {
                showConnectedAd()
                postDelayed(500) {
                    handleSpeedUpOffer()
                }
            }

            PageTracker.INSTANCE.trackPageView("navigation_bar")
        } else if (connectState.isConnected) {

            EventLogger.log("not_show_when_show", "position" to "2")
            appListView.visibility = View.VISIBLE
            appListView.translationY = 0F
        }

        // Connecting states skip reconfiguring the top button.
        if (connectState.isConnected || connectState.isUnconnected) {
            handleSpeedTestBtnConfig()
        }

        // Every Connected call preloads the home_int and test_int interstitials and sets
        // ActivationReader.isActive, which showConnectedAd requires before showing anything.
        if (connectState.isConnected) {
            val connectAdList = listOf("home_int", "test_int")
            AdManager.init()

            AdHelper.INSTANCE.loadInterstitialAds(connectAdList)
            NativeAdHelper.logNative("home_nat")
            ActivationReader.isActive = true
        }

        // Stored last so everything above could compare with the previous state.
        this.connectState = connectState
    }

    /**
     * Set by the speed-up ad callback and consumed once by showSpeedUpFinishDialogIfNeed on the
     * next onResume.
     */
    private var isNeedToShowSpeedUpFinishDialog = false

    /**
     * Shows the guide with no checks of its own; callers decide the timing.
     */
    private fun showClickGuideIfNeed() {
        fingerGuideView.configure(0, AutoSizeUtils.dp2px(this, 10f), 2500).startAnimation()
        clickGuideLayout.visibility = View.VISIBLE
    }

    /**
     * Tries connect_1_int, then connect_2_int, then connect_3_int and shows the first that is
     * ready; if none is ready nothing is shown. Returns early, logging a background failure, when
     * ActivationReader.isActive is false.
     */
    private fun showConnectedAd() {
        EventLogger.log("tem_int_do_show")
        hasShowConnectedAdSuccess = false
        if (!ActivationReader.isActive) {
            EventLogger.log("tem_int_show_failed_background")
            PageTracker.INSTANCE.trackPageAction("connect_ad_background_fail", "")
            return
        }
        if (AdHelper.INSTANCE.isAdReady("connect_1_int")) {
            hasShowConnectedAdSuccess = true
            info("show connect finish after ad")
            EventLogger.log("tem_int_show_after_suc")
            EventLogger.log("tem_int_show_suc")
            AdHelper.INSTANCE.showInterstitialAd("connect_1_int")
        } else {
            if (AdHelper.INSTANCE.isAdReady("connect_2_int")) {
                hasShowConnectedAdSuccess = true
                info("show connect finish ad")
                EventLogger.log("tem_int_show_not_after_suc")
                EventLogger.log("tem_int_show_suc")
                AdHelper.INSTANCE.showInterstitialAd("connect_2_int")
            } else if (AdHelper.INSTANCE.isAdReady("connect_3_int")) {
                hasShowConnectedAdSuccess = true
                info("show connect finish ad")
                EventLogger.log("tem_int_show_after_3_suc")
                EventLogger.log("tem_int_show_suc")
                AdHelper.INSTANCE.showInterstitialAd("connect_3_int")
            }
        }

        if (hasShowConnectedAdSuccess) {
            EventLogger.log("showed_connected_ad")
        }
    }

    /**
     * Switch -1 requires a bucket in 0..49 plus a ready native ad, switch 1 only a ready native
     * ad, and any other value never matches. onDone runs either from the dialog's callback or
     * immediately, so the prompt chain continues in both cases.
     */
    private fun showConnectedAdDialogIfNeed(onDone: (() -> Unit)? = null) {
        val isMatch = when (ConnectedAdConfig.instance.getConnectedAdShowingDialogSwitch2()) {
            -1 -> {
                // A missing or non-numeric bucket becomes 0 and therefore qualifies.
                val bucket = NetworkManager.buildPublicParams()["bucket"]?.toIntOrNull() ?: 0
                bucket in 0..49 && AdManager.isNativeReady()
            }
            1 -> {
                AdManager.isNativeReady()
            }
            else -> {
                false
            }
        }


        if (isMatch) {
            ConnectAdDialog(this) {
                onDone?.invoke()
            }.show()
        } else {
            onDone?.invoke()
        }
    }


    /**
     * Works only while connected. It cancels the pending refresh, loads a native ad and shows the
     * loaded placement or falls back to connect_1_nat; after each show it reposts itself, so
     * refreshes repeat while connected, visible and not destroyed.
     */
    private fun showConnectedNativeAd() {
        if (isDestroyed) return
        if (ConnectModel.INSTANCE.state.isConnected) {
            listHeadView.removeCallbacks(refreshAdTask)
            AdManager.loadNative { isLoad, placementId ->
                AdManager.log("$isLoad   $placementId")
                NativeAdHelper.showNative(if (isLoad) placementId else "connect_1_nat") { isSuccess, adInfo ->
                    lifecycleScope.launch {
                        listHeadView.showAd(adInfo, !isSuccess)
                        if (!isDestroyed && !isInPause) {
                            listHeadView.postDelayed(
                                refreshAdTask,
                                AppBaseConfig.instance.getRefreshConnectedNativeAdCD2() * 1000L)
                        }
                    }
                }
            }

        }

    }

    /**
     * The turntable guide follows whether or not the rating dialog is shown.
     */
    private fun showRateDialogIfNeed() {
        if (RateDialogConfig.INSTANCE.shouldShowRateDialog(this)) {
            RatingDialog(this) {
                showTurntableGuileIfNeed()
            }.show()
            DialogTracker.logShow("rating_dialog_show", "home")
        } else {
            showTurntableGuileIfNeed()
        }
    }

    /**
     * One-shot: the flag is cleared before showing, and closing the dialog ends the offer flow and
     * starts the boosting animation.
     */
    private fun showSpeedUpFinishDialogIfNeed() {
        if (!isNeedToShowSpeedUpFinishDialog) return
        isNeedToShowSpeedUpFinishDialog = false
        SpeedUpFinishDialog(this) {
            isInSpeedUpOffer = false
            hideOrShowBoostingAnim(true)
        }.show()
    }

    private fun showTurntableGuileIfNeed() {
        if (isInSpeedUpOffer) return
        if (listOf("storm", "nova", "paperplane", "orion", "arrow", "star").contains("storm")) {
            return
        }
        if (!AppPref.hasShowTurntableGuide && AppPref.vpnConnectTimes >= AppBaseConfig.instance.getShowWheelGuideEnterAppTimes() && ConnectModel.INSTANCE.state.isConnected) {
            // Posting waits for layout so getLocationOnScreen gives the button's real position for
            // the guide dialog.
            btnTurntable.post {
                val location = IntArray(2)
                btnTurntable.getLocationOnScreen(location)
                val dialog = TurntableGuideDialog(this, location) {
                    startActivity(Intent(this, TurntableActivity::class.java))
                    PageTracker.INSTANCE.trackPageAction("luckywheel_enter", if (ConnectModel.INSTANCE.state.isConnected) "home_connected" else "home_unconnect","from" to "guide")
                }
                dialog.show()
                PageTracker.INSTANCE.trackPageView("luckywheel_guide")
            }
        }
    }

    /**
     * The cooldown is configured in minutes: a value of 30 gives 30 * 60 * 1000 = 1,800,000 ms
     * since the last shown update dialog. Dismissing the update dialog leads to the rating dialog;
     * when no update dialog is due the turntable guide is tried instead.
     */
    private fun showUpdateDialogIfNeed() {
        if (isNetworkErrorDialogShowing) return
        if (
            System.currentTimeMillis() - AppPref.lastShowUpdateDialogTime > AppBaseConfig.instance.getCheckUpdateCD2() * 60 * 1000 &&
            Updater.shouldUpdate(this)) {
            Updater.builder().apply {
                updateConfig = Updater.config.updateConfig // the registered update (UpdateChecker.getUpdater() kept it); only the dialog is the home's
                dialog(DefaultUpdateDialogImpl().apply {
                    eventSource = "home"
                    dismissCallback = {
                        showRateDialogIfNeed()
                    }
                })
            }.build().register(); Updater.showUpdateDialog(this)
            // The time is recorded only if an update is still pending after the dialog was shown.
            if (Updater.shouldUpdate(this)) {
                AppPref.lastShowUpdateDialogTime = System.currentTimeMillis()
            }
        } else {
            showTurntableGuileIfNeed()
        }
    }

    /**
     * sortedWith is stable, so items with equal type keep their input order; the whole list is
     * then redrawn with notifyDataSetChanged.
     */
    private fun updateAppInfos(list: List<PackageUtils.AppInfo>) {
        info("add app infos " + list.size)
        appAdapter.setData(
            list.map {
                AppListAdapter.ListItem(it.uid, it.name, it.icon, it)
            }
                .sortedWith(Comparator { o1, o2 ->
                    o1.type.compareTo(o2.type)
                })
        )
        appAdapter.notifyDataSetChanged()
    }

    /**
     * Connection time is the elapsed time since ConnectModel.connectTime, recomputed on every
     * traffic update.
     */
    private fun updateConnectData(data: ConnectModel.ConnectData) {
        this.textUploadSpeed.text = FormatUtils.instance.formatSpeed(data.rxBytes)
        this.textDownloadSpeed.text = FormatUtils.instance.formatSpeed(data.txBytes)
        this.textConnectTime.text = FormatUtils.instance.formatDuration(System.currentTimeMillis() - ConnectModel.INSTANCE.connectTime)
    }

    /**
     * Does nothing unless the progress layout is visible, so countdowns running while it is hidden
     * change nothing. Null title or content leaves that text as is, but a call giving only a title
     * resets the description to the default tip; remainTime null hides the time, -1 shows the
     * almost-done text, and any other value shows it in seconds.
     */
    private fun updateConnectProgressTips(
        title: String?,
        content: String? = resources.getString(R.string.connect_progress_tips),
        remainTime: Int? = null
    ) {
        if (connectProgressLayout.visibility != View.VISIBLE) return
        if (title != null) connectProgressTitle.text = title
        if (content != null) connectProgressDesc.text = content

        if (remainTime == null) {
            connectProgressTime.visibility = View.GONE
        } else {
            connectProgressTime.visibility = View.VISIBLE
            connectProgressTime.text =
                if (remainTime == -1) getString(R.string.main_connect_time_almost) else getString(
                    R.string.main_connect_time,
                    "${remainTime}s"
                )
        }
    }

    /**
     * For (3000, 10): waits 3 s, shows 10s down to 1s about 999 ms apart, then the almost-done
     * text, roughly 13 s in all. Cancelling the previous job keeps a single countdown writing to
     * the view.
     */
    private fun updateConnectRemainTime(delayMillis: Long, remainTime: Int) {
        connectTimeJob?.cancel()
        connectTimeJob = lifecycleScope.launch(Dispatchers.Main) {
            delay(delayMillis)
            for (i in remainTime downTo 1) {
                updateConnectProgressTips(null, null, i)
                delay(999)
            }
            updateConnectProgressTips(null, null, -1)
        }
    }

    /**
     * Intent handling and the model callbacks run inside a main-thread coroutine, then appStatus
     * starts; the ActivationReader refresh runs separately on IO.
     */
    override fun initData() {
        lifecycleScope.launch {
            handleIntent(intent)
            ConnectModel.INSTANCE.apply {
                fetchVpnPermission = { this@MainActivity.fetchVpnPermission(it) }
                onConnectionClosed = { this@MainActivity.onConnectionClosed(it) }
                onConnectProgress = { this@MainActivity.onConnectProgress(it) }
            }
            appStatus.start()
        }
        lifecycleScope.launch(Dispatchers.IO) {
            ActivationReader.getInstance().refresh()
        }
    }

    /**
     * The Connected check reads this.connectState before setConnectState replaces it, so
     * showConnectedAnim plays only on a step from Connecting to Connected.
     */
    override fun initModels() {
        ConnectModel.INSTANCE.stateData.observe(this, Observer { connectState ->
            if (connectState.isConnected && this.connectState.isConnecting) {
                connectAnimHelper.showConnectedAnim()
            }
            setConnectState(connectState)
            if (connectState.isConnected) {
                EventLogger.log("recv_connected_event")
            }
        })
        ConnectModel.INSTANCE.connectData.observe(this) {
            it?.let { updateConnectData(it) }
        }
        ConnectModel.INSTANCE.currentServerData.observe(this) {
            // A null nation is shown as an empty string.
            it?.let { serverView.setServer(it.nation ?: "", ServerUtils.flagResourceFor(it), it.isPremium) }
        }
        packageModel.getProxyAppData().observe(this) {
            it?.let { updateAppInfos(it) }
        }
        packageModel.getRecommendAppData().observe(this) {
            it?.let { listHeadView.setRecommendApps(it) }
        }
    }

    override fun initViews() {
        // Opens settings and tracks the click.
        btnSetting.setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
            PageTracker.INSTANCE.trackPageAction("settings_click", "home")
        }
        if (!AppPref.canShowSpeedTestRedDot) {
            reddotIv.visibility = View.GONE

        }

        // Configures the top button once at startup; setConnectState reconfigures it on later
        // state changes.
        handleSpeedTestBtnConfig()

        btnTurntable.setOnClickListener {
            startActivity(Intent(this, TurntableActivity::class.java))
            PageTracker.INSTANCE.trackPageAction("luckywheel_enter", if (ConnectModel.INSTANCE.state.isConnected) "home_connected" else "home_unconnect","from" to "normal")
        }

        // Server selection is blocked with a toast while connecting; the click is tracked either
        // way.
        serverView.setOnClickListener {
            if (ConnectModel.INSTANCE.state.isConnecting) {
                toast(getString(R.string.connecting))
            } else {
                startActivity(Intent(this, ServerSelectActivity::class.java))
            }
            PageTracker.INSTANCE.trackPageAction("server_list_click", "home")
        }

        layoutTestTv.text = getString(R.string.test_speed)
        reddotIv.visibility = View.GONE

        // Reuses the "fix" action branch of handleIntent: the model's fixConnection plus dismissal
        // of any speed-up offer.
        layoutTest.setOnClickListener(Tools.debounceClick {
            handleIntent(Intent("fix"))
        })

        // The "performClick" tag marks clicks made by handleIntent; those skip the user-click
        // event and have the tag cleared.
        btnConnect.setOnClickListener(Tools.debounceClick {
            if (btnConnect.tag != "performClick") {
                EventLogger.log("user_click_connect")
            } else {
                btnConnect.tag = null
            }
            // Without connectivity the network error dialog replaces the connect attempt.
            if (ConnectivityChecker.isConnected(this)) {
                connectServer()
            } else {
                showNetworkErrorDialog()
                EventLogger.log("tem_no_net_window")
            }
            PageTracker.INSTANCE.trackPageAction("connect_click", "home")
            EventLogger.log("tem_home_connect")
        })
        btnStop.setOnClickListener(Tools.debounceClick {
            onStopClick()
            PageTracker.INSTANCE.trackPageAction("stop_click", "home")
        })

        initAppLayout()

        // Cleared first so the container holds just the one animation view.
        connectAnimViewContainer.removeAllViews()
        connectAnimViewContainer.addView(connectStateAnimView as View)

        // The startup network error appears only when no block dialog was shown and the device is
        // offline; its dismissal clears the flag and runs the update check that onResume skipped.
        if (!showBlockDialogIfNeed() && !ConnectivityChecker.isConnected(this)) {
            showNetworkErrorDialog {
                isNetworkErrorDialogShowing = false
                showUpdateDialogIfNeed()
            }
            isNetworkErrorDialogShowing = true
        }
    }

    /**
     * Request 1023 reads EXTRA_RESULT, defaulting to 1, and only 2 triggers doFixConnection;
     * request 1002 is the VPN consent result and completes the stored channel; others go to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1023) {
            if (resultCode == Activity.RESULT_OK) {
                val result = data?.getIntExtra("EXTRA_RESULT", 1)
                if (result == 2) {
                    info("do fix after test")
                    doFixConnection()
                }
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                info("onActivityResult : $requestCode")
                vpnPermissionChannel?.complete(true)
                DialogTracker.logConfirm("vpn_auth_dialog_show", "vpn_auth_confirm", "yes")
            } else {
                log("Failed to start AppVpnService")
                vpnPermissionChannel?.complete(false)
                DialogTracker.logConfirm("vpn_auth_dialog_show", "vpn_auth_confirm", "no")
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Ignored while connecting. With a cached home_nat native ad an exit dialog is shown whose
     * confirm and back both exit; otherwise a second press within 2000 ms exits and the first
     * shows a toast.
     */
    override fun onBackPressed() {
        if (ConnectModel.INSTANCE.state.isConnecting) return
        val ad = NativeAdHelper.getNative("home_nat")
        if (ad != null) {

            val dialog = BackExitDialog(this, ad) {
                exit()
            }
            dialog.setBackCallback {
                exit()
            }
            dialog.show()
        } else {
            if (System.currentTimeMillis() - pressExitTime < 2000) {
                exit()
            } else {
                pressExitTime = System.currentTimeMillis()
                Toast.makeText(this, getString(R.string.back_exit_tips), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Clears the permission callback so the model no longer asks this destroyed activity for
     * consent, and releases the animation helper.
     */
    override fun onDestroy() {
        super.onDestroy()
        ConnectModel.INSTANCE.apply {
            fetchVpnPermission = null
        }
        connectAnimHelper.release()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        handlePause()
    }

    /**
     * The refresh is reposted only when returning from a pause, so the flag is read before being
     * cleared. super.onResume and page tracking are wrapped so any Throwable is logged instead of
     * propagating; auto-connect, the speed-up finish dialog and the update check follow.
     */
    override fun onResume() {

        if (isInPause) {
            listHeadView.postDelayed(
                refreshAdTask,
                AppBaseConfig.instance.getRefreshConnectedNativeAdCD2() * 1000L)
        }
        isInPause = false
        try {
            super.onResume()

            val connectState = ConnectModel.INSTANCE.state
            val stateName = if (connectState.isConnected) {
                "connected"
            } else if (connectState.isConnecting) {
                "connecting"
            } else {
                "unconnected"
            }
            PageTracker.INSTANCE.trackPageView("home", "page_status" to stateName, "vip_chance" to AppPref.premiumUseTime.toString())
        } catch (e: Throwable) {
            logException(e)
        }
        autoConnectIfNeed()
        showSpeedUpFinishDialogIfNeed()
        showUpdateDialogIfNeed()

        // Refreshes the native ad right away only if the activity went through onStop since the
        // last resume.
        if (ConnectModel.INSTANCE.state.isConnected) {
            if (hasLeaveMainActivity) {
                showConnectedNativeAd()
            }
        }
        hasLeaveMainActivity = false

        // Unconnected users with at most one connection see the click guide at once; others see it
        // after the configured delay, with any pending guide removed first.
        if (ConnectModel.INSTANCE.state.isUnconnected) {
            listHeadView.removeCallbacks(showClickGuideTask)
            if (AppPref.vpnConnectTimes <= 1) {
                showClickGuideIfNeed()
            } else {
                listHeadView.postDelayed(
                    showClickGuideTask,
                    AppBaseConfig.instance.getClickGuideDelayTime() * 1000L)
            }
        }

    }

    /**
     * Marks that the screen was fully hidden, read by the next onResume.
     */
    override fun onStop() {
        super.onStop()
        hasLeaveMainActivity = true
    }
}
