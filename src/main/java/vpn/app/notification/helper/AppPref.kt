/*
 * A singleton that keeps the app's settings in a private SharedPreferences file, which is opened
 * the first time it is needed. Each property is a delegate bound to one key and one default, built
 * by PreferenceOwner.PreferenceDelegates with this object as the owner. The current server is
 * stored as Gson JSON text and is only saved or loaded through suspend functions that run on the
 * IO dispatcher.
 */
package vpn.app.notification.helper

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.core.base.common.utils.PreferenceOwner
import com.google.gson.Gson
import com.miderex.sdk.exposed.model.Server
import com.lorririx.logic.VpnApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AppPref: PreferenceOwner {

    /**
     * Lazy, so VpnApplication.instance is first touched when a setting is read or written; the
     * application instance must exist before then.
     */
    private val preferences: SharedPreferences by lazy {
        VpnApplication.instance.getSharedPreferences("vpn_app_preference", Context.MODE_PRIVATE)
    }

    /**
     * Returns the single lazily created preferences object; every bind call below passes this
     * owner along with its key and default.
     */
    override fun prefs(): SharedPreferences = preferences

    override fun bindString(key: String, default: String) = PreferenceOwner.PreferenceDelegates.bindString(this, key, default)

    override fun bindLong(key: String, default: Long) = PreferenceOwner.PreferenceDelegates.bindLong(this, key, default)

    override fun bindStringSet(key: String, default: Set<String>) = PreferenceOwner.PreferenceDelegates.bindStringSet(this, key, default)

    private fun prefBoolean(key: String, default: Boolean) = PreferenceOwner.PreferenceDelegates.bindBoolean(this, key, default)

    private fun prefInt(key: String, default: Int) = PreferenceOwner.PreferenceDelegates.bindInt(this, key, default)

    /**
     * When the default is left out, these helpers use 0L, an empty string or an empty set.
     */
    private fun prefLong(key: String, default: Long = 0L) = bindLong(key, default)

    private fun prefString(key: String, default: String = "") = bindString(key, default)

    private fun prefStringSet(key: String, default: Set<String> = emptySet()) = bindStringSet(key, default)

    /** 是否展示新用户指南，默认为true*/
    var needShowNewUserGuide: Boolean by prefBoolean("key_show_new_user_guide", true)
    /** 启动开发者模式*/
    var developerMode: Boolean by prefBoolean("key_developer_mode", false)
    /** 设置的打点bucket*/
    var developerBucket: String by prefString("key_developer_bucket", "")
    /** 设置的选择服务器国家*/
    var developerCountry: String by prefString("key_developer_country", "")

    // 通知栏开关，默认打开
    var notificationSwitch: Boolean by prefBoolean("key_notification_switch", true)
    // 网络速度警示，默认打开
    var networkAlertSwitch: Boolean by prefBoolean("key_network_alert_switch", true)
    // 上次显示警示的时间
    var lastNetworkAlertTime: Long by prefLong("key_last_network_alert_time", System.currentTimeMillis())
    // 网络速度警示的最大次数，格式为 数值#数值
    var networkAlertMaxCount: String by prefString("key_network_alert_max_count", "0#0")
    // 首页自动连接状态#次数
    var homeAutoConnectCount: String by prefString("key_home_auto_connect", "0#0")
    // 进入应用自动连接状态#次数
    var enterAutoConnectCount: String by prefString("key_enter_auto_connect", "0#0")
    // 最近使用软件包名列表
    var recentAppList: String by prefString("key_recent_app_list", "[]")
    // 不走VPN代理的应用集合
    var noProxyAppSet: Set<String> by prefStringSet("key_no_proxy_app_set")
    // 上次展示引导有赏弹框的时间
    var lastShowRateDialogTime by prefLong("key_show_rate_dialog_time")
    // 引导有赏是否已经给过好评，记录好评的版本号
    var hasRateDialogStarVersion by prefInt("key_has_rate_dialog_star_version", 0)
    // 高级会员使用次数
    var premiumUseTime by prefInt("key_premium_use_time", 1)
    // 高级会员引导弹窗是否展示过
    var premiumUseLeadShowed by prefBoolean("key_premium_use_lead", false)
    // vpn成功连接的次数
    var vpnConnectTimes by prefInt("key_vpn_connect_time", 0)
    // 进入app的次数
    var enterAppTimes by prefInt("key_enter_app_times", 0)
    // 是否已经展示过转盘指引
    var hasShowTurntableGuide by prefBoolean("key_has_show_turntable_guide", false)
    // 测速红点是否展示
    val canShowSpeedTestRedDot by prefBoolean("key_can_show_st_reddot", true)
    // 上次展示更新弹框的时间
    var lastShowUpdateDialogTime by prefLong("key_last_show_update_dialog_time", 0L)
    // 当前日志回到前台埋点时间
    var foregroundLogTime by prefLong("key_foreground_log_time", 0L)
    // 当前日志转到后台埋点时间
    var backgroundLogTime by prefLong("key_background_log_time", 0L)
    /**
     * Forwards to backgroundLogTime, so both names read and write the same key_background_log_time
     * entry.
     */
    var backgroundLogTime2: Long
        get() = backgroundLogTime
        set(value) { backgroundLogTime = value }

    /**
     * Returns the object itself, so AppPref.instance and AppPref refer to the same settings.
     */
    val instance get() = this
    // 当前服务器的JSON
    private var currentServerJson: String by prefString("key_current_server_json")

    /**
     * Gson turns a null server into the text "null", so saving null stores that text rather than
     * an empty string.
     */
    suspend fun saveCurrentServer(server: Server?) = withContext(Dispatchers.IO) {
        currentServerJson = Gson().toJson(server).orEmpty()
    }

    suspend fun getCurrentServer(): Server? = withContext(Dispatchers.IO) {
        val string = currentServerJson
        // An empty string is the default when nothing has been saved yet, so it returns null
        // without parsing.
        if (string.isEmpty()) return@withContext null
        // Parse errors are logged and turned into null instead of being thrown to the caller;
        // stored text "null" also parses to null.
        kotlin.runCatching {
            Gson().fromJson(string, Server::class.java)
        }.getOrElse {
            Log.e("error", "error", it)
            null
        }
    }

}
