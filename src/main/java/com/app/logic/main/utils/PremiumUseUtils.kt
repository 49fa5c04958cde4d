/*
 * Keeps a stored premium-use count in AppPref and mirrors each change to a LiveData and to a
 * vip_connection_change tracking event.
 */
package com.app.logic.main.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import vpn.app.notification.helper.AppPref
import vpn.core.app.feature.tracking.PageTracker
import com.lorririx.logic.utils.Loggable

object PremiumUseUtils : Loggable {
    /**
     * The builder emits the stored value when first observed; later changes reach observers only
     * through the MutableLiveData casts below.
     */
    private val premiumTimeData = liveData {
        emit(AppPref.premiumUseTime)
    }

    fun hasPremiumTime(): Boolean {
        return AppPref.premiumUseTime > 0
    }

    // 消费一次高级服务
    fun consumePremiumTime() {
        // Each call lowers the count by one, e.g. 2 becomes 1, and reports "used" with the new
        // value.
        val current = AppPref.premiumUseTime
        AppPref.premiumUseTime = current - 1
        (premiumTimeData as? MutableLiveData)?.postValue(current - 1)
        PageTracker.INSTANCE.trackPageAction("vip_connection_change","",
            "act" to "used",
            "result" to (current - 1).toString()
        )
    }

    fun getPremiumTimeData(): LiveData<Int> = premiumTimeData

    override val TAG: String
        get() = "premium-use"

    fun addPremiumTime(milliseconds: Int) {
        // A zero amount skips the store write, the LiveData post and the "add" event.
        if(milliseconds == 0){
            return
        }
        val total = AppPref.premiumUseTime+milliseconds
        AppPref.premiumUseTime = total
        // 更新订阅值
        (premiumTimeData as? MutableLiveData)?.postValue(total)
        PageTracker.INSTANCE.trackPageAction("vip_connection_change","",
            "act" to "add",
            "result" to total.toString()
        )
    }

}
