/*
 * Log entry reporting two stored notification preferences; enable prints true for any stored value
 * except 1.
 */
package com.miderex.sdk

import sdkcore.internal.repository.datasource.DeviceInfo

private object NotificationStateLog:KotlinLog({ "enable notification=${DeviceInfo.instance.preferences.getInt("enableNotification",0).let { it==0 || it != 1}} daemon notification=${DeviceInfo.instance.preferences.getBoolean("daemonNotification",true)}"})
