/*
 * Holds the app's VPN connection state as one shared view model that starts, changes and stops
 * connections through VpnManager, and turns the SDK's listener callbacks into LiveData for the
 * screens. A connect request goes through connectInner, which builds a ConnectionConfig, stamps
 * connectTime and sets the state to Connecting. The SDK then reports back through onActionChanged,
 * onServerSelected, onVpnStatusUpdate and onConnectionClosed. On ACTION_VPN_SUCCESS,
 * handleVpnConnected picks one ad-loading flow from LoadStrategyConfig, and the flow shown here,
 * loadAdSyncTwo, ends by calling onVpnActionSuccess, which sets the state to Connected. The flags
 * armed in connectInner (needToAbortConnect, canDoSuccessReport, canDoFailReport) are cleared by
 * the success and failure paths, so an attempt sends at most one connect_result event.
 */
package com.lorririx.logic.main.model

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.exposed.model.Server
import com.lorririx.logic.VpnApplication
import android.widget.Toast
import core.app.data.SdkInstallChecker
import vpn.app.notification.helper.AppPref
import com.app.logic.main.utils.ConnectConfig
import app.logic.feature.config.remote.LoadStrategyConfig
import app.logic.feature.config.remote.ServerUtils
import ikil.ikiq.ikij.ikim.ikik.EventLogger
import vpn.core.app.feature.tracking.PageTracker
import com.lorririx.logic.utils.Loggable
import client.vpn.sdk.exposed.ConnectionListener
import client.vpn.sdk.exposed.VpnEventListener
import vpn.sdk.exposed.api.VpnManager
import app.core.logic.InitHelper
import app.core.logic.manager.AdHelper
import app.core.module.ad.AdPlacement
import app.client.logic.data.config.RemoteConfig
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.Locale

class ConnectModel : ViewModel(), VpnEventListener, Loggable {

    companion object {

        /**
         * One eagerly created instance, built directly rather than through a ViewModelProvider,
         * that every accessor below returns; its init block runs once, when the companion object
         * is first loaded.
         */
        val INSTANCE = ConnectModel()

        // the names the screens reach the model by
        val instance: ConnectModel get() = INSTANCE

        fun instance(): ConnectModel = INSTANCE

        /**
         * The JVM name keeps this function from clashing with the Java getter generated for the
         * instance property above.
         */
        @JvmName("instanceOf")
        fun getInstance(): ConnectModel = INSTANCE

        /**
         * Steps passed to onConnectProgress: START_CONNECT from connectInner, LOAD_AD from
         * handleVpnConnected and CONNECTED from onVpnActionSuccess; this class does not send
         * DEFAULT.
         */
        const val CONNECT_PROGRESS_DEFAULT = 0
        const val CONNECT_PROGRESS_START_CONNECT = 1
        const val CONNECT_PROGRESS_LOAD_AD = 2
        const val CONNECT_PROGRESS_CONNECTED = 3

        /**
         * Codes the SDK passes to onConnectionClosed: every code but CHANGE_SERVER moves the state
         * to Unconnected, and every code but NORMAL and CHANGE_SERVER sends a connect_error event.
         */
        const val STOP_REASON_NORMAL = 1
        const val STOP_REASON_CHANGE_SERVER = 2
        const val STOP_REASON_ESTABLISH_ERROR = 3
        const val STOP_REASON_ANDROID_REVOKE = 4
        const val STOP_REASON_CONNECTION_ABORT = 5
        const val STOP_REASON_SYSTEM_EXIT = 6
        /**
         * Not received from the SDK: onConnectionClosed hands this to the screen callback in place
         * of the real code once abortConnectIfNeed has set connectionInterrupted.
         */
        const val STOP_REASON_CONNECTION_FORCE_ABORT = 123

        /**
         * Action strings matched in onActionChanged; DISCONNECTING, FETCH_SERVERS and
         * ESTABLISH_SERVICE have no branch there and are only logged.
         */
        const val ACTION_CONNECTING = "com.miderex.vpnsdk.ACTION_VPN_CONNECTING"
        const val ACTION_VPN_DISCONNECTING = "com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING"
        const val ACTION_VPN_SUCCESS = "com.miderex.vpnsdk.ACTION_VPN_SUCCESS"
        const val ACTION_VPN_FAIL = "com.miderex.vpnsdk.ACTION_VPN_FAIL"
        const val ACTION_VPN_STOP = "com.miderex.vpnsdk.ACTION_VPN_STOP"
        const val ACTION_FETCH_SERVERS = "com.miderex.vpnsdk.ACTION_FETCH_SERVERS"
        const val ACTION_ESTABLISH_SERVICE = "com.miderex.vpnsdk.ACTION_ESTABLISH_SERVICE"
    }

    enum class ConnectState {
        Unconnected,
        Connecting,
        Connected,

        ;

        val isUnconnected: Boolean
            get() = this == Unconnected

        val isConnected: Boolean
            get() = this == Connected

        val isConnecting: Boolean
            get() = this == Connecting

        @JvmName("isConnectedNow")
        fun isConnected(): Boolean = this == Connected

        fun isDisconnected(): Boolean = this == Unconnected
    }

    /**
     * Backing fields are written with .value, which LiveData only allows on the main thread;
     * onConnectionClosed and onVpnStatusUpdate move onto viewModelScope, whose dispatcher is the
     * main one, before writing.
     */
    private val _state = MutableLiveData<ConnectState>()
    private val _connectData = MutableLiveData<ConnectData>()
    private val _connectResult = MutableLiveData<ConnectResult>()

    /**
     * Unlike the other backing fields this is an internal var, so other code in the module can
     * replace the LiveData itself; connectInner sets it to null for requests without a target
     * server.
     */
    internal var _currentServer = MutableLiveData<Server>()
    private val _servers = MutableLiveData<List<ServerUtils.ServerGroup>>()

    val stateData: LiveData<ConnectState> get() = _state
    /**
     * Falls back to Unconnected when the LiveData holds no value.
     */
    val state: ConnectState get() = _state.value ?: ConnectState.Unconnected
    val connectData: LiveData<ConnectData> get() = _connectData
    val connectResult: LiveData<ConnectResult> get() = _connectResult

    val currentServerData: LiveData<Server> get() = _currentServer
    val currentServer: Server? get() = _currentServer.value
    val serverData: LiveData<List<ServerUtils.ServerGroup>> get() = _servers

    /**
     * Armed by connectInner and cleared by resetConnectionAbort on either result; while it is
     * true, abortConnectIfNeed stops any attempt whose state is not Unconnected.
     */
    val isConnectionAbort get() = needToAbortConnect
    private var needToAbortConnect = false

    /**
     * connectTime is the start stamp for every result_return_time value; connectionInterrupted
     * marks an attempt stopped by abortConnectIfNeed and makes onVpnActionSuccess return without
     * setting Connected.
     */
    internal var connectTime = 0L
    internal var connectionInterrupted = false

    /**
     * isConnectRetry only labels events; isReconnect, set after a changeServer request, makes
     * onActionChanged ignore one ACTION_VPN_STOP that arrives while it is true.
     */
    private var isConnectRetry = false
    internal var isReconnect = false
    private var isAutoConnect = false
    private var hasConnected = false
    /**
     * Both report flags are armed by connectInner, and each result path clears the other path's
     * flag, so a late success after a failure, or the reverse, sends no second connect_result.
     */
    private var canDoSuccessReport = false
    internal var canDoFailReport = false
    /**
     * adCostTime is stamped when the ad flow starts and loadType holds the chosen flow number, 0
     * to 4; both are sent in load_connected_ad.
     */
    internal var adCostTime = 0L
    internal var loadType = 0

    /**
     * connectProcessState is only read by abortConnectIfNeed for its event; connectType holds the
     * request type, connect, change or fix, sent with the result events.
     */
    var connectProcessState = "unknown"
    internal var connectType = ""

    /**
     * A screen answers the SDK's permission request through fetchVpnPermission by completing the
     * deferred it receives; isFetchVpnPermission is true while that answer is pending.
     */
    internal var isFetchVpnPermission = false
    var fetchVpnPermission: ((CompletableDeferred<Boolean>) -> Unit)? = null
    var onConnectProgress: ((Int) -> Unit)? = null
    var onConnectionClosed: ((Int) -> Unit)? = null

    override val TAG: String
        get() = "connect-model"

    init {
        _state.value = ConnectState.Unconnected

        // Runs on the IO dispatcher: sends reinstall_vpn_sdk when SdkInstallChecker.status() is
        // not 1, then polls InitHelper.initState every 100 ms and registers the listener and
        // callback only once it is no longer 0.
        viewModelScope.launch(Dispatchers.IO) {
            if (SdkInstallChecker.status() != 1) {
                EventLogger.track("reinstall_vpn_sdk")
                SdkInstallChecker.markInstalled()
            }

            // the listeners need the SDK installed (InitHelper.initVpnSdk, posted to the main thread at start)
            while (InitHelper.initState == 0) delay(100)
            VpnManager.setListener(this@ConnectModel)

            VpnManager.setCallback(object : ConnectionListener {
                // The screen gets a fresh deferred rather than the SDK's one; a coroutine on the
                // main dispatcher awaits it, clears isFetchVpnPermission and only then completes
                // the SDK's deferred with the same answer.
                override fun onFetchPermission(callback: CompletableDeferred<Boolean>) {
                    info("onFetchVpnPermission")
                    val text = CompletableDeferred<Boolean>()
                    viewModelScope.launch {
                        val text1 = text.await()
                        log("onFetchVpnPermission receive: $text1")
                        isFetchVpnPermission = false
                        callback.complete(text1)
                    }
                    isFetchVpnPermission = true
                    fetchVpnPermission?.invoke(text)
                }

                // Only reported to analytics with a fixed error_code of -100; the rates other than
                // dropRate are unused and no state changes.
                override fun onServerError(
                    server: Server,
                    dropRate: Float?,
                    secondRate: Float?,
                    thirdRate: Float?,
                ) {
                    info("onServerError: ${server.serverId}, dropRate: $dropRate")
                    EventLogger.track("tem_sdk_connect_error")
                    PageTracker.INSTANCE.trackPageAction("server_connect_error", "sdk",
                        "error_code" to "-100",
                    )
                }

                // State changes come through onActionChanged, so these two callbacks do nothing.
                override fun onVpnStart() {}
                override fun onVpnStop() {}
            })
        }

        // Shows the server saved through AppPref; OnServerSelected writes that value each time the
        // SDK picks a server.
        viewModelScope.launch {
            //get the recommend server
            _currentServer.value = AppPref.getCurrentServer()
        }
    }

    private val context: Context get() = VpnApplication.instance

    /**
     * Country sent with every request: US when the remote switch is 0 or its list is null or
     * empty, otherwise the first entry upper-cased, e.g. a list starting with "de" gives "DE".
     */
    private val priorityCountry: String
        get() {
            val countryInfo = ConnectConfig.selectCountry()
            val country = if (countryInfo.switch == 0 || countryInfo.countryList.isNullOrEmpty()) {
                "US"
            } else {
                countryInfo.countryList!![0].uppercase(Locale.getDefault())
            }
            return country
        }

    /**
     * Tier of currentServer for result reports, empty when there is none; it is read when the
     * report is sent, so after onServerSelected it reflects the server the SDK picked.
     */
    private val serverType: String get() {
        val server = currentServer ?: return ""
        return if (server.isPremium) {
            "vip"
        } else {
            "normal"
        }
    }

    /**
     * Shared path of every public connect call: isChange chooses startVpnWithConfig or
     * changeServer, and a non-null target builds the config with 3 and the city, a null one with 4
     * and only the country and tier.
     */
    private fun connectInner(targetServer: Server?, isChange: Boolean, isPremium: Boolean) {
        EventLogger.track("tem_request_to_sdk", "status" to if (isConnectRetry) "is_reconnect" else "not_reconnect")
        info("start connect: ${targetServer?.serverId}, changeServer: $isChange, isVip=$isPremium")

        // From here until a result, abortConnectIfNeed can stop this attempt, and clearing
        // connectionInterrupted lets a new success reach the Connected state again.
        needToAbortConnect = true
        connectionInterrupted = false
        canDoSuccessReport = true
        canDoFailReport = true

        if (!isChange) {
            //connect in select state
            EventLogger.track("tem_request_to_sdk_connect")
            if (targetServer != null) {
                Log.e("TEST","abbreviation:"+targetServer.abbreviation+" cityId:"+targetServer.cityId+" cityName:"+targetServer.cityName+"  config:"+targetServer.config+" nation:"+targetServer.nation+" serverId:"+targetServer.serverId+" rating:"+targetServer.rating+" ")
                VpnManager.startVpnWithConfig(context, ConnectionConfig.Builder(3)
                        .passRateConfig(1f, 1f, 1f,)
                        .city(targetServer)
                        .country(priorityCountry)
                        .isPremium(isPremium)
                        .build())
            } else {
                VpnManager.startVpnWithConfig(context, ConnectionConfig.Builder(4)
                        .passRateConfig(1f, 1f, 1f,)
                        .country(priorityCountry)
                        .isPremium(isPremium)
                        .build())
            }
        } else {
            //change server in connected state
            EventLogger.track("tem_request_to_sdk_change")
            if (targetServer != null) {
                VpnManager.changeServer(context, ConnectionConfig.Builder(3)
                        .passRateConfig(1f, 1f, 1f,)
                        .city(targetServer)
                        .country(priorityCountry)
                        .isPremium(isPremium)
                        .build())
            } else {
                VpnManager.changeServer(context, ConnectionConfig.Builder(4)
                        .passRateConfig(1f, 1f, 1f,)
                        .country(priorityCountry)
                        .isPremium(isPremium)
                        .build())
            }
            // If ACTION_VPN_STOP comes while this is set, onActionChanged leaves the state as it
            // is, so a server change does not show Unconnected.
            isReconnect = true
        }

        // "connect", "change", "fix"
        val type = when {
            targetServer != null -> "change"
            state.isConnected -> "fix"
            else -> "connect"
        }
        // "vip", "normal"
        val serverType = if (isPremium) "vip" else "normal"

        PageTracker.INSTANCE.trackPageAction("connect_request", "sdk", "type" to type, "server_type" to serverType)

        // Reset per attempt; only onVpnActionSuccess sets hasConnected, and connect_error reports
        // it as has_connected.
        hasConnected = false
        connectType = type
        connectTime = System.currentTimeMillis()

        // Replaces the shown server with the target, null for auto or fix requests, until
        // onServerSelected reports the server the SDK chose.
        _currentServer.value = targetServer
        _state.value = ConnectState.Connecting
        onConnectProgress?.invoke(CONNECT_PROGRESS_START_CONNECT)
    }

    /**
     * Stops a pending attempt only while needToAbortConnect is armed and the state is not
     * Unconnected; connectionInterrupted then makes the close callback report
     * STOP_REASON_CONNECTION_FORCE_ABORT and makes onVpnActionSuccess return early.
     */
    fun abortConnectIfNeed() {
        if (needToAbortConnect && state != ConnectState.Unconnected) {
            Toast.makeText(VpnApplication.instance, context.getString(2131558427), Toast.LENGTH_SHORT).show()
            connectionInterrupted = true
            VpnManager.stopVpn(context)
            _state.value = ConnectState.Unconnected
            EventLogger.track("c_process_bg_enter", "status" to connectProcessState)
        }
    }

    /**
     * Lets the SDK choose the server; when already Connected this becomes a change request without
     * a target. isAutoConnect makes onServerSelected label the pick as auto.
     */
    fun autoConnect(isPremium: Boolean, isConnectRetry: Boolean = false) {
        this.isConnectRetry = isConnectRetry

        info("autoConnect: $isPremium")
        isAutoConnect = true
        connectInner(null, state.isConnected, isPremium)
    }

    /**
     * Always sends a change request without a target, whatever the state, keeping the tier of the
     * current server, false when there is none.
     */
    fun fixConnection(isConnectRetry: Boolean = false) {
        this.isConnectRetry = isConnectRetry

        info("fixConnection")
        isAutoConnect = false
        connectInner(null, true, currentServer?.isPremium ?: false)
    }

    /**
     * Any state other than Unconnected, Connecting included, turns this into a server change.
     */
    fun connectServer(server: Server, isConnectRetry: Boolean = false) {
        this.isConnectRetry = isConnectRetry

        val isChange = !state.isUnconnected
        info("connectServer: ${server.serverId}, isChange: $isChange")
        isAutoConnect = false
        connectInner(server, isChange, server.isPremium)
    }

    /**
     * Like the overload above, but the SDK picks the server and only the tier is passed in the
     * config.
     */
    fun connectServer(isPremium: Boolean, isConnectRetry: Boolean = false) {
        this.isConnectRetry = isConnectRetry

        val isChange = !state.isUnconnected
        isAutoConnect = false
        connectInner(null, isChange, isPremium)
    }

    /**
     * Does nothing when already Unconnected; otherwise sets Unconnected at once instead of waiting
     * for the SDK's stop callbacks.
     */
    fun stopConnection() {
        if (state == ConnectState.Unconnected) {
            return
        }
        info("stop connection")
        VpnManager.stopVpn(context)
        _state.value = ConnectState.Unconnected
    }

    /**
     * Any Throwable from ServerUtils is logged and published as an empty list, so observers get a
     * value for every call.
     */
    fun loadServers() {
        viewModelScope.launch {
            val list: List<ServerUtils.ServerGroup> = try {
                ServerUtils.getServerGroup()
            } catch (e: Throwable) {
                log("get servers error", e)
                emptyList()
            }
            info("load server group: ${list.size}")
            _servers.value = list
        }
    }

    /**
     * Called from both result paths; after it, abortConnectIfNeed does nothing until the next
     * connectInner.
     */
    fun resetConnectionAbort() {
        needToAbortConnect = false
    }

    /**
     * SDK callback with the server it actually chose: it becomes currentServer, is saved through
     * OnServerSelected on viewModelScope, and is reported with blank location fields when they are
     * null.
     */
    override fun onServerSelected(server: Server) {
        info("onServerSelected ${server.cityName} ${server.serverId}")
        _currentServer.value = server
        viewModelScope.launch(block = OnServerSelected(server))

        val abbreviation = server.abbreviation?: ""
        val cityName = server.cityName?: ""
        // "auto", "select"
        val from = if (isAutoConnect) "auto" else "select"
        PageTracker.INSTANCE.trackPageAction("connect_country", "sdk", "connect_loc" to abbreviation, "connect_city" to cityName, "from" to from)
    }

    /**
     * Nulls become 0, empty or false and a negative speed becomes 0 before the result is
     * published. E.g. code 2 leaves the state unchanged and sends no error, while code 3 sets
     * Unconnected and sends connect_error.
     */
    override fun onConnectionClosed(
        startTime: Long?,
        endTime: Long?,
        rxBytes: Long?,
        txBytes: Long?,
        serverIp: String?,
        serverDelay: Int?,
        serverCountry: String?,
        serverRating: Int?,
        isPremium: Boolean?,
        code: Int,
        speedAfterConnect: Long
    ) {
        info("onConnectionClosed $code $rxBytes $txBytes")
        viewModelScope.launch {
            _connectResult.value = ConnectResult(startTime?: 0, endTime?: 0, rxBytes ?: 0, txBytes ?: 0, serverIp ?: "", serverDelay ?: 0, serverCountry ?: "", serverRating ?: 0, isPremium ?: false, code, if (speedAfterConnect < 0) 0 else speedAfterConnect)
            if (code != STOP_REASON_CHANGE_SERVER) {
                _state.value = ConnectState.Unconnected
            }
            try {
                // Exceptions from the screen callback are caught, so the error report below still
                // runs.
                onConnectionClosed?.invoke(if (connectionInterrupted) STOP_REASON_CONNECTION_FORCE_ABORT else code)
            } catch (e: Throwable) {
                log("onConnectionClosed $code", e)
            }

            if (code != STOP_REASON_NORMAL && code != STOP_REASON_CHANGE_SERVER) {
                // Measured from connectInner's stamp, so it covers the whole attempt, including
                // any time spent connected.
                val timeCost = System.currentTimeMillis() - connectTime
                PageTracker.INSTANCE.trackPageAction("connect_error", "sdk",
                    "error_code" to "$code",
                    "has_connected" to if (hasConnected) "yes" else "no",
                    "result_return_time" to "$timeCost",
                    "connect_type" to connectType,
                    "vpn_sdk_version" to VpnManager.getVersion(),
                    "server_type" to serverType,
                )
            }
        }
    }

    /**
     * Publishes live traffic figures with the same null and negative-speed defaults as
     * onConnectionClosed.
     */
    override fun onVpnStatusUpdate(
        rxBytes: Long?,
        txBytes: Long?,
        serverIp: String?,
        serverDelay: Int?,
        serverCountry: String?,
        serverRating: Int?,
        isPremium: Boolean?,
        speedAfterConnect: Long
    ) {
        viewModelScope.launch {
            _connectData.value = ConnectData(rxBytes ?: 0, txBytes ?: 0, serverIp ?: "", serverDelay ?: 0, serverCountry ?: "", serverRating ?: 0, isPremium ?: false ,if (speedAfterConnect < 0) 0 else speedAfterConnect)
        }
    }

    override fun onActionChanged(action: String) {
        info("onActionChanged $action")
        when (action) {
            ACTION_CONNECTING -> {
                // LiveData notifies observers even when the same value is set again, so this check
                // avoids a repeated Connecting update.
                if (!state.isConnecting) {
                    _state.value = ConnectState.Connecting
                }
                isReconnect = false
            }
            ACTION_VPN_SUCCESS -> {
                EventLogger.track("tem_status_connect_suc", "status" to if (isConnectRetry) "is_reconnect" else "not_reconnect")
                handleVpnConnected()
                EventLogger.track("vpn_connect_success")
            }
            ACTION_VPN_STOP -> {
                // A stop while isReconnect is set is ignored once; the flag is cleared either way.
                if (!isReconnect) {
                    info("reconnect stop")
                    _state.value = ConnectState.Unconnected
                }
                isReconnect = false
            }
            "com.miderex.vpnsdk.ACTION_VPN_SUCCESS_SHOW_ADS" -> {
                EventLogger.track("tem_progress_show_ad")
            }
            ACTION_VPN_FAIL -> {
                EventLogger.track("tem_sdk_connect_fail", "status" to if (isConnectRetry) "is_reconnect" else "not_reconnect")
                onVpnActionError()
            }
        }
    }

    /**
     * Clears the abort flag, blocks a later success report and, if this attempt has not reported
     * yet, sends connect_result no with the time since connectTime; the state is left unchanged
     * here.
     */
    private fun onVpnActionError() { // 连接失败
        resetConnectionAbort()

        val server = currentServer
        val timeCost = System.currentTimeMillis() - connectTime

        canDoSuccessReport = false
        if (canDoFailReport) {
            canDoFailReport = false
            val abbreviation = server?.abbreviation ?: ""
            val cityName = server?.cityName ?: ""

            PageTracker.INSTANCE.trackPageAction("connect_result", "sdk",
                "result" to "no",
                "result_return_time" to timeCost.toString(),
                "connect_type" to connectType,
                "connect_loc" to abbreviation,
                "connect_city" to cityName,
                "vpn_sdk_version" to VpnManager.getVersion(),
                "server_type" to serverType,
            )
        }
    }

    /**
     * Counts the connection in AppPref before the ad flow reads vpnConnectTimes, so at a count of
     * 1 the flows use firstLoadConnectAdTimeout and above 1 loadConnectAdTimeout. The state is not
     * yet Connected at this point.
     */
    private fun handleVpnConnected() {
        AppPref.vpnConnectTimes++
        info("connected")
        val timeCost = System.currentTimeMillis() - connectTime
        onConnectProgress?.invoke(CONNECT_PROGRESS_LOAD_AD)
        handleSucWithAlwaysLoadAd(timeCost)
    }

    /**
     * Returns after clearing the abort flag when abortConnectIfNeed interrupted the attempt.
     * Otherwise it posts CONNECTED progress, waits 100 ms, sets Connected and sends the events;
     * inter becomes the result field of load_connected_ad and adds tem_int_load_suc when true.
     */
    internal fun onVpnActionSuccess(
        timeCost: Long, // the duration for sdk connect with server
        inter: Boolean, // show or not
    ) { // 连接成功
        resetConnectionAbort()
        if (connectionInterrupted) {
            return
        }

        viewModelScope.launch {
            onConnectProgress?.invoke(CONNECT_PROGRESS_CONNECTED)
            delay(100)

            EventLogger.track("tem_sdk_connect_suc")
            if (inter) {
                EventLogger.track("tem_int_load_suc")
            }

            // Read after the delay, so the report uses whatever server is current by then.
            val server = currentServer

            _state.value = ConnectState.Connected

            isReconnect =  false
            hasConnected = true
            canDoFailReport = false

            // Time since handleSucWithAlwaysLoadAd stamped adCostTime, the ad flow plus the 100 ms
            // delay above.
            val adCost = System.currentTimeMillis() - adCostTime
            EventLogger.track("load_connected_ad",
                "time" to adCost.toString(),
                "type" to loadType.toString(),
                "result" to inter.toString())

            if (canDoSuccessReport) {
                canDoSuccessReport = false
                val abbreviation = server?.abbreviation ?: ""
                val cityName = server?.cityName ?: ""

                PageTracker.INSTANCE.trackPageAction("connect_result", "sdk",
                    "result" to "yes",
                    "result_return_time" to timeCost.toString(),
                    "connect_type" to connectType,
                    "connect_loc" to abbreviation,
                    "connect_city" to cityName,
                    "vpn_sdk_version" to VpnManager.getVersion(),
                    "server_type" to serverType)
            }
        }
    }

    /**
     * Splits the ad window: delayTime and max are configured seconds times 1000, max taken for the
     * first or a later connection, and remain is what is left after the wait. E.g. a delay of 2
     * and a timeout of 8 give 2000, 8000 and 6000 ms.
     */
    private fun loadAdNormal(timeCost: Long) { //加载广告流程
        //选规定时间
        val delayTime = ConnectConfig.connectedDelayTime * 1000L
        val max = if (AppPref.vpnConnectTimes>1) {
            ConnectConfig.loadConnectAdTimeout
        } else {
            ConnectConfig.firstLoadConnectAdTimeout
        } * 1000L
        val remain = max - delayTime
        info("delay connected: $max, delay: $delayTime, remain: $remain")

        viewModelScope.launch { loadAdNormalRoutine(this, delayTime, timeCost, remain) }
    }

    /**
     * Same split as loadAdNormal, handed to the suspend loadAdSyncTwo below with this launch's
     * scope.
     */
    private fun loadAdSyncTwo(timeCost: Long) { //加载广告流程2
        //选规定时间
        val delayTime = ConnectConfig.connectedDelayTime * 1000L
        val max = if (AppPref.vpnConnectTimes>1) {
            ConnectConfig.loadConnectAdTimeout
        } else {
            ConnectConfig.firstLoadConnectAdTimeout
        } * 1000L
        val remain = max - delayTime
        info("delay connected: $max, delay: $delayTime, remain: $remain")

        viewModelScope.launch { loadAdSyncTwo(this, delayTime, timeCost, remain) }
    }

    /**
     * Same split as loadAdNormal, handed to loadAdAsyncThreeRoutine with this launch's scope.
     */
    private fun loadAdAsyncThree(timeCost: Long) {//原链接流程
        //选规定时间
        val delayTime = ConnectConfig.connectedDelayTime * 1000L
        val max = if (AppPref.vpnConnectTimes>1) {
            ConnectConfig.loadConnectAdTimeout
        } else {
            ConnectConfig.firstLoadConnectAdTimeout
        } * 1000L
        val remain = max - delayTime
        info("delay connected: $max, delay: $delayTime, remain: $remain")

        viewModelScope.launch { loadAdAsyncThreeRoutine(this, delayTime, timeCost, remain) }
    }

    /**
     * Same split as loadAdNormal; the launched block is an object that gets the model itself
     * rather than the launching scope.
     */
    private fun loadAdSyncThree(timeCost: Long) {//插屏链接流程
        //选规定时间
        val delayTime = ConnectConfig.connectedDelayTime * 1000L
        val max = if (AppPref.vpnConnectTimes>1) {
            ConnectConfig.loadConnectAdTimeout
        } else {
            ConnectConfig.firstLoadConnectAdTimeout
        } * 1000L
        val remain = max - delayTime
        info("delay connected: $max, delay: $delayTime, remain: $remain")

        viewModelScope.launch(block = LoadAdSyncThreeRoutine(this@ConnectModel, delayTime, timeCost, remain))
    }

    /**
     * Same split as loadAdNormal, handed to loadAdSyncThreeAndDelayRoutine with this launch's
     * scope.
     */
    private fun loadAdSyncThreeAndDelay(timeCost: Long) {//插屏链接流程
        //选规定时间
        val delayTime = ConnectConfig.connectedDelayTime * 1000L
        val max = if (AppPref.vpnConnectTimes>1) {
            ConnectConfig.loadConnectAdTimeout
        } else {
            ConnectConfig.firstLoadConnectAdTimeout
        } * 1000L
        val remain = max - delayTime
        info("delay connected: $max, delay: $delayTime, remain: $remain")

        viewModelScope.launch { loadAdSyncThreeAndDelayRoutine(this, delayTime, timeCost, remain) }
    }


    /**
     * Stamps adCostTime, then picks the flow from connectIntStyle; any value outside 1 to 4 falls
     * back to loadAdNormal, and loadType stores the chosen number for load_connected_ad.
     */
    private fun handleSucWithAlwaysLoadAd(timeCost: Long) {
        adCostTime = System.currentTimeMillis()
        loadType = when (LoadStrategyConfig.instance.connectIntStyle) {
            1 -> 1.also { loadAdSyncTwo(timeCost) }
            2 -> 2.also { loadAdAsyncThree(timeCost) }
            3 -> 3.also { loadAdSyncThree(timeCost) }
            4 -> 4.also { loadAdSyncThreeAndDelay(timeCost) }
            else -> 0.also { loadAdNormal(timeCost) }
        }
    }

    /**
     * Waits delayBefore, requests connect_2_int and connect_1_int, then waits afterDelay. Each
     * shown path checks that loadInter is still true, sets it false, calls onVpnActionSuccess with
     * loadTimeout as its timeCost and cancels scope.
     */
    suspend fun loadAdSyncTwo(
        scope: CoroutineScope,
        delayBefore: Long,
        loadTimeout: Long,
        afterDelay: Long
    ) {
        delay(delayBefore)
        EventLogger.log("tem_int_request_start")
        val loadInter = AtomicReference<Boolean?>(true)
        // When RemoteConfig.connectTimeout2 is 1, AdPlacement.showAd runs before the loads are
        // requested.
        if (RemoteConfig.connectTimeout2 == 1) {
            AdPlacement.showAd()
        }
        // count is also handed to LoadAfterCallback; failures here are counted under a lock on it,
        // and the second one counted finishes the connection without an ad.
        val count = AtomicReference<Int?>(0)
        AdHelper.INSTANCE.prepareInterstitialAd("connect_2_int", object : AdCallback {
            override fun onError() {
                // Callbacks arriving after scope was cancelled, e.g. once another path finished,
                // are ignored.
                if (!scope.isActive) return
                synchronized(count) {
                    count.set((count.get() ?: 0) + 1)
                    if ((count.get() ?: 0) >= 2) {
                        if (loadInter.get() == true) {
                            loadInter.set(false)
                            onVpnActionSuccess(loadTimeout, true)
                            scope.cancel()
                        }
                    }
                }
                EventLogger.log("tem_int_fail")
            }

            override fun onAdLoad() {
                if (!scope.isActive) return
                EventLogger.log("tem_int_success")
                if (loadInter.get() == true) {
                    loadInter.set(false)
                    // The connection is finished right after showInterstitialAd returns, not when
                    // the ad is closed.
                    AdHelper.INSTANCE.showInterstitialAd("connect_2_int").also {
                        onVpnActionSuccess(loadTimeout, false)
                        scope.cancel()
                    }
                }
            }
        })
        AdHelper.INSTANCE.prepareInterstitialAd("connect_1_int", LoadAfterCallback(LoadAfterRoutine(this, loadTimeout), scope, loadInter, count))
        // Cancelling scope from a callback throws out of this delay, so the lines below run only
        // when nothing finished during afterDelay.
        delay(afterDelay)
        // No ad was handled within the wait: go on with the connection without it
        if (loadInter.get() == true) {
            loadInter.set(false)
            EventLogger.log("tem_int_not_show_load")
            onVpnActionSuccess(loadTimeout, false)
            scope.cancel()
        }
    }

    /**
     * Snapshot from onVpnStatusUpdate; only the byte counts and speed are kept as properties, and
     * the other constructor values are not stored.
     */
    class ConnectData(
        val rxBytes: Long,
        val txBytes: Long,
        host: String,
        serverDelay: Int,
        abbreviation: String,
        serverRating: Int,
        isPremium: Boolean,
        val speedAfterConnect: Long,
    )

    /**
     * Result from onConnectionClosed; only the byte counts, the speed and uptime are readable.
     * E.g. a start of 1000 and an end of 61000 give an uptime of 60000, and null times, passed as
     * 0, give 0.
     */
    class ConnectResult(
        startTime: Long,
        endTime: Long,
        val rxBytes: Long,
        val txBytes: Long,
        host: String,
        serverDelay: Int,
        abbreviation: String,
        serverRating: Int,
        isPremium: Boolean,
        code: Int,
        val speedAfterConnect: Long,
    )
    {
        // how long the connection was up, in ms (LinkReportActivity)
        val uptime: Long = endTime - startTime
    }

}
