/*
 * Builds the feedback submission request. newFeedbackRequest starts from the shared public
 * parameters and adds the message, the contact value and a JSON object of image entries. It then
 * wraps them in a RequestBuilder aimed at FeedbackNetworkManager's host and api path. The image
 * list passed in is emptied after it is serialised, so callers lose its contents.
 */
package com.lorririx.feature.feedback.network

import android.text.TextUtils

import com.lorririx.feature.feedback.model.FeedbackDataEntity
import com.lorririx.library.base.entity.BaseRequestEntity

import app.core.network.http.request.CacheConfig
import lib.core.net.request.http.builder.RequestBuilder
import lib.core.net.request.http.listener.RequestListener
import app.nemo.feature.net.request.BaseNemoRequest as BaseRequest
import app.nemo.feature.net.request.PublicParamsProvider
import framework.module.service.registry.ServiceRegistry as ServiceLocator

import org.json.JSONObject

class FeedbackRequest : BaseRequest<BaseRequestEntity<FeedbackDataEntity>> {

    constructor(builder: RequestBuilder<BaseRequestEntity<FeedbackDataEntity>>) : super(builder) {}

    companion object {
        fun newFeedbackRequest(msg: String,contactInfo:String, list:MutableList<String>,listener: RequestListener<BaseRequestEntity<FeedbackDataEntity>>
        ): FeedbackRequest {
            val builder = RequestBuilder<BaseRequestEntity<FeedbackDataEntity>>()
            builder.setHost(FeedbackNetworkManager.host)
            builder.setPath(FeedbackNetworkManager.api)
            builder.setMethod(2)
            builder.setListener(listener)
            builder.setNeedEncrypt(false)
            // A null result from getParamTreeMap makes this cast throw, and the entries below are
            // written straight into the returned map.
            val params = getParamTreeMap() as MutableMap<String, String>
            if (!TextUtils.isEmpty(msg)) {
                params["msg"] = msg
            }
            // Unlike msg, this key is always sent, even when contactInfo is empty.
            params["whatsappid"] = contactInfo
            val size = list.size
            // image entries keyed by their index
            val jsonObject = JSONObject()
            var i = 0
            while (i < size) {
                // For ["a.jpg", "b.jpg"] this yields {"0":"a.jpg","1":"b.jpg"}, and an empty list
                // yields "{}".
                list.get(i).let { jsonObject.put(i.toString(), it) }
                i++
            }
            val img = jsonObject.toString()
            params["ext_content"] = img
            list.clear()

            builder.setParams(params)
            builder.setCacheConfig(CacheConfig.builder())
            return FeedbackRequest(builder)
        }

        fun getParamTreeMap(): Map<String, String>? {
            val params: Map<String, String> = ServiceLocator.getService(PublicParamsProvider::class.java).getPublicParams()

            return params
        }
    }
}
