package com.app.feature.turntable.net

import app.sdk.feature.host.api.AppInfo
import lib.core.base.common.support.util.PLog
import app.nemo.feature.net.request.NemoClient
import com.app.feature.turntable.util.TurntableUtils
import com.app.feature.turntable.net.model.ApiResponse
import com.app.feature.turntable.net.bean.VerifyResult

import io.github.prototypez.appjoint.AppJoint

object ApiService {
    private val api: Api by lazy {
        NemoClient(TurntableUtils.getInstance().getBaseUrl()).create(Api::class.java)
    }

    suspend fun getInviteList(): ApiResponse<List<Any>>? {
        return try {
            val appInfo = AppJoint.service(AppInfo::class.java)
            PLog.debug("ApiService", "AndroidId: ${appInfo.getAndroidId()}")
            api.getInviteList(TurntableUtils.getInstance().getInviteParam())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun getVerifyResult(): ApiResponse<VerifyResult>? {
        return try {
            api.getVerifyResult(System.currentTimeMillis())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
