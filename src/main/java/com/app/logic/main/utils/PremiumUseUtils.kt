package com.app.logic.main.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import com.app.logic.data.local.AutoConnectRecord
import com.app.logic.main.report.EventReporter
import com.base.lib.core.config.Loggable

object PremiumUseUtils : Loggable {
    private val premiumTimeData = liveData {
        emit(AutoConnectRecord.getPremiumTime())
    }

    fun hasPremiumTime(): Boolean {
        return AutoConnectRecord.getPremiumTime() > 0
    }

    // 消费一次高级服务
    fun consumePremiumTime() {
        val current = AutoConnectRecord.getPremiumTime()
        AutoConnectRecord.setPremiumTime(current - 1)
        (premiumTimeData as? MutableLiveData)?.postValue(current - 1)
        EventReporter.logEvent("vip_connection_change","",
            "act" to "used",
            "result" to (current - 1).toString()
        )
    }

    fun getPremiumTimeData(): LiveData<Int> = premiumTimeData

    override val TAG: String
        get() = "premium-use"

    fun addPremiumTime(milliseconds: Int) {
        if(milliseconds == 0){
            return
        }
        val total = AutoConnectRecord.getPremiumTime()+milliseconds
        AutoConnectRecord.setPremiumTime(total)
        // 更新订阅值
        (premiumTimeData as? MutableLiveData)?.postValue(total)
        EventReporter.logEvent("vip_connection_change","",
            "act" to "add",
            "result" to total.toString()
        )
    }

}
