package com.valtavo.sdk.analysis.api

import retrofit2.Response
import retrofit2.Retrofit
import sdkcore.internal.repository.Injection
import vpn.sdk.core.analysis.api.TrackApi

/** Uploads one analytics block through the SDK's Retrofit (`TrackApi`). */
class ApiService {
    private val api: TrackApi by lazy { Injection.singleton(Retrofit::class.java).create(TrackApi::class.java) }

    suspend fun apiUploadLog(url: String?, time: Long, block: String): Response<Unit>? = api.reportTrack(url, time, block)
}
