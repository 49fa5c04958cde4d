package sdkcore.internal.repository.datasource

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.telephony.TelephonyManager

/** The SDK's process-wide holder: application Context, SDK SharedPreferences, TelephonyManager and the bundled server config. */
class DeviceInfo {
    lateinit var context: Context
    lateinit var preferences: SharedPreferences
    // encrypted bundled server list (VpnManager.setConfig)
    var config: String? = null
    var notUsingProxyApps: List<String>? = null
    var packageNames: List<String>? = null

    val telephonyManager: TelephonyManager?
        get() = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    val connectivityManager: android.net.ConnectivityManager?
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager

    fun context() = context

    fun sharedPreferences() = preferences

    fun refresh() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    companion object {
        @JvmField
        var instance: DeviceInfo = DeviceInfo()

        @JvmField
        var networkOperator: String? = null

        @JvmStatic
        fun getInstance() = instance
    }
}
