package vpn.core.app.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lorririx.logic.VpnApplication

/**
 * Whether the app is in front, for the connect ads: the connected interstitial is only shown while [isActive].
 * [start] keeps it from the activity callbacks, [refresh] reads it again; MainActivity sets it once connected.
 */
object ActivationReader {

    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    var isActive = true

    /** Set when the user leaves the home screen with back. */
    private var exitFlag = false

    private var started = false

    @JvmStatic
    fun setFlag(flag: Boolean) {
        exitFlag = flag
    }

    fun getFlag() = exitFlag

    fun start() {
        if (started) return
        started = true
        VpnApplication.instance.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                isActive = true
                exitFlag = false
            }

            override fun onActivityStopped(activity: Activity) = refresh()
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun refresh() {
        isActive = VpnApplication.instance.isForeGround
    }
}
