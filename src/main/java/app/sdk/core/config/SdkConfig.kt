package app.sdk.core.config

import androidx.lifecycle.MutableLiveData

/** SDK switches: `analysisEnabled` false pauses the analytics upload (unset counts as on). */
class SdkConfig {
    val analysisEnabled = MutableLiveData<Boolean>()

    companion object {
        private val sdkConfig by lazy { SdkConfig() }

        @JvmStatic
        fun getInstance(): SdkConfig = sdkConfig
    }
}
