/*
 * Wraps two suspend calls to a remote API service, building the client lazily from the turntable
 * state's base URL. Each call returns null instead of throwing, after printing any exception's
 * stack trace.
 */
package com.app.feature.turntable.net

import app.sdk.feature.host.api.AppInfo
import lib.core.base.common.support.util.PLog
import app.nemo.feature.net.request.NemoClient
import com.app.feature.turntable.util.TurntableUtils
import com.app.feature.turntable.net.bean.ResponseWithTime as ApiResponse
import app.sdk.core.api.service.ApiService as Api
import framework.module.service.registry.ServiceRegistry
import com.app.feature.turntable.net.bean.VerifyResult


object ApiService {
    /**
     * Created on first use, so the base URL is read once; later changes are not seen.
     */
    private val api: Api by lazy {
        NemoClient(TurntableUtils.getState().getBaseUrl()).create(Api::class.java)
    }

    suspend fun getInviteList(): ApiResponse<List<Any>>? {
        return try {
            val appInfo = ServiceRegistry.getService(AppInfo::class.java)
            PLog.debug("ApiService", "AndroidId: ${appInfo.getExtraData()}")
            api.inviteList(TurntableUtils.getState().getUserId())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun getVerifyResult(): ApiResponse<VerifyResult>? {
        return try {
            // Sends the current time in milliseconds as the request argument.
            api.cashOut(System.currentTimeMillis())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
