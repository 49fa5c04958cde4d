/*
 * Builds a one-line diagnostic string. It combines the operator and locale text passed in with the
 * SIM operator and phone type read from the device's TelephonyManager.
 */
package com.miderex.sdk

import android.telephony.TelephonyManager
import sdkcore.internal.repository.datasource.DeviceInfo

internal class NetworkOperatorMessage(
    private val networkOperator: String,
    private val countryAndLanguage: String
) : () -> String {
    override fun invoke(): String {
        // runCatching turns any exception from the simOperator read into null, and a null value is
        // printed as the fixed fallback in the message.
        val simOperator = runCatching {
            DeviceInfo.getInstance().telephonyManager?.simOperator
        }.getOrNull()
        // A null telephonyManager yields a null phone type, which falls through to "unknown".
        val phoneTypeA = DeviceInfo.getInstance().telephonyManager?.phoneType
        val phoneType = when (phoneTypeA) {
            TelephonyManager.PHONE_TYPE_CDMA -> {
                "cdma"
            }
            TelephonyManager.PHONE_TYPE_GSM -> {
                "gsm"
            }
            TelephonyManager.PHONE_TYPE_SIP -> {
                "sip"
            }
            TelephonyManager.PHONE_TYPE_NONE -> {
                "none"
            }
            else -> {
                "unknown"
            }
        }
        return "networkOperator is=$networkOperator simOperator is=${simOperator
            ?: "100000"} phoneType=$phoneType countryAndLanguage is=$countryAndLanguage "
    }
}
