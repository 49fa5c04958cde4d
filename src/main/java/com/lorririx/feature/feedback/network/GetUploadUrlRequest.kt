/*
 * Builds the request that asks the server about an upload for a given filename. The public
 * parameters plus an optional filename are sent to FeedbackNetworkManager's host at upLoadFileApi.
 * The reply is typed as BaseRequestEntity<CheckUploadEntity> and goes to the listener.
 */
package com.lorririx.feature.feedback.network

import android.text.TextUtils

import com.lorririx.feature.feedback.model.CheckUploadEntity
import com.lorririx.library.base.entity.BaseRequestEntity

import app.core.network.http.request.CacheConfig
import lib.core.net.request.http.builder.RequestBuilder
import lib.core.net.request.http.listener.RequestListener
import app.nemo.feature.net.request.BaseNemoRequest as BaseRequest
import app.nemo.feature.net.request.PublicParamsProvider
import framework.module.service.registry.ServiceRegistry as ServiceLocator

class GetUploadUrlRequest : BaseRequest<BaseRequestEntity<CheckUploadEntity>> {

    constructor(builder: RequestBuilder<BaseRequestEntity<CheckUploadEntity>>) : super(builder) {

    }

    companion object {
        /**
         * Fetches the shared public parameters from the PublicParamsProvider registered in
         * ServiceLocator.
         */
        fun getParamTreeMap(): Map<String, String>? {
            val params: Map<String, String> = ServiceLocator.getService(PublicParamsProvider::class.java).getPublicParams()

            return params
        }

        fun getUploadUrlRequest(filename: String,listener: RequestListener<BaseRequestEntity<CheckUploadEntity>>
        ): GetUploadUrlRequest {
            val builder = RequestBuilder<BaseRequestEntity<CheckUploadEntity>>()
            builder.setHost(FeedbackNetworkManager.host)
            builder.setPath(FeedbackNetworkManager.upLoadFileApi)
            builder.setMethod(2)
            builder.setListener(listener)
            builder.setNeedEncrypt(false)
            // A null map makes this cast throw, and filename is written straight into the returned
            // map.
            val params = getParamTreeMap() as MutableMap<String, String>
            // An empty filename leaves the key out entirely rather than sending it blank.
            if (!TextUtils.isEmpty(filename)) {
                params["filename"] = filename
            }

            builder.setParams(params)
            builder.setCacheConfig(CacheConfig.builder())
            return GetUploadUrlRequest(builder)
        }
    }

}
