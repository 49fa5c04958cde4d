package com.lorririx.logic.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import app.logic.feature.config.remote.NetworkAlertConfig
import com.lorririx.logic.main.VpnQualityDialogActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The VPN service's receiver. Commands come from the app process as broadcast [ACTION] with extra `key_cmd`:
 * `process_log` (daily "process active" event), `start_listen` / `stop_listen` (the app went to the background /
 * came back, sent only while the network-alert switch is on) and `dialog_create` (the quality pop-up came up).
 * While listening, a change of the device's network brings up [VpnQualityDialogActivity], at most
 * `network_alert_max_count` times, `network_alert_cd` minutes apart, from `network_alert_startday` days after install.
 */
class SystemEventReceiverTemp : BroadcastReceiver(), Loggable {

    companion object {
        const val ACTION = "com.fast.vpn.icescream.proxy.VPN_SERVICE_RECEIVER"
        val instance: SystemEventReceiverTemp by lazy { SystemEventReceiverTemp() }
    }

    override val TAG: String
        get() = "system-event"

    private var context: Context? = null
    private var listening = false
    private var alertCount = 0
    private var lastAlertTime = 0L

    @Synchronized
    fun register(context: Context) {
        if (this.context != null) return
        val filter = IntentFilter(ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        this.context = context
    }

    @Synchronized
    fun unregister() {
        try {
            context?.unregisterReceiver(this)
        } catch (e: Exception) {
            logException(e)
        }
        context = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            if (listening && !isInitialStickyBroadcast) showQualityAlertIfNeed(context)
            return
        }
        when (intent.getStringExtra("key_cmd")) {
            "process_log" -> GlobalScope.launch(Dispatchers.IO) { doProcessActiveLog() }
            "start_listen" -> listening = true
            "stop_listen" -> listening = false
            "dialog_create" -> {
                alertCount++
                lastAlertTime = System.currentTimeMillis()
            }
        }
    }

    private fun showQualityAlertIfNeed(context: Context) {
        val config = NetworkAlertConfig.instance
        val now = System.currentTimeMillis()
        val installTime = try {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        } catch (e: Exception) {
            now
        }
        if (alertCount >= config.networkAlertMaxCount2) return
        if (now - lastAlertTime < config.networkAlertCD2 * 60_000L) return
        if (now - installTime < config.networkAlertStartDay2 * 86_400_000L) return
        log("show network alert")
        val intent = Intent(context, VpnQualityDialogActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
