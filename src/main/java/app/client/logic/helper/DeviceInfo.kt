package app.client.logic.helper

import app.core.feature.activation.data.ActivationDataReader
import vpn.app.notification.helper.ActivationHelper

/** Device identity at start-up: the stored activation data, then the activation requests. */
object DeviceInfo {
    @JvmStatic
    fun prepare() {
        ActivationDataReader.getInstance().initAll()
    }

    @JvmStatic
    fun startAppActivation() {
        ActivationHelper.instance.initActivation()
    }
}
