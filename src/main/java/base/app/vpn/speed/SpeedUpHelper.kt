package base.app.vpn.speed

import android.app.Activity
import app.core.logic.manager.AdHelper
import base.app.vpn.speed.config.SpeedUpConfig
import com.lorririx.logic.main.model.ConnectModel

/** Runs a speed-up: the rewarded speed-up ad, then the connection moves to the speed-up server. */
class SpeedUpHelper private constructor() {

    companion object {
        val instance = SpeedUpHelper()
    }

    fun start(activity: Activity, serverId: String, onDone: () -> Unit) {
        AdHelper.INSTANCE.showRewardAd(activity, AdHelper.getSpeedUpPlacement()) {
            SpeedUpConfig.findServer(serverId)?.let { ConnectModel.INSTANCE.connectServer(it) }
            onDone()
        }
    }
}
