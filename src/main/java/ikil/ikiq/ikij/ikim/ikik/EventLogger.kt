package ikil.ikiq.ikij.ikim.ikik

import vpn.core.app.feature.tracking.VpnTestTracker

/** The home screen's named-event sender: one "vpn_test_point" event per call, named by [event], with its pairs as text. */
object EventLogger {

    val instance get() = this

    @JvmStatic
    fun log(event: String, vararg params: Pair<String, Any?>) {
        VpnTestTracker.INSTANCE.track(event, *params.map { it.first to it.second.toString() }.toTypedArray())
    }

    @JvmStatic
    fun logWithParam(event: String, vararg params: Pair<String, Any?>) = log(event, *params)

    @JvmStatic
    fun logEvent(event: String, vararg params: Pair<String, Any?>) = log(event, *params)

    @JvmStatic
    fun track(event: String, vararg params: Pair<String, Any?>) = log(event, *params)
}
