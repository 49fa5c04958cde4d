/*
 * Adds a "pub" query parameter to outgoing OkHttp requests whose host differs from the BaseUrl
 * host and whose path lacks "/pa/v3/dist". The value comes from fetchCommonParameters, called with
 * this interceptor on AppContext.dispatcher while the OkHttp thread waits for it. A main-thread
 * observer keeps the "n" entry of params in step with ApiMonitor's network type and sets
 * paramsChanged when it moves. Requests that are not rewritten pass through unchanged, and their
 * cache response code is logged.
 */
package app.net.params

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.sdk.core.net.ApiMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import sdkcore.internal.repository.AppContext
import sdk.core.base.net.config.BaseUrl
import sdk.core.base.net.okhttp.BufferPool
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 公共参数拦截器
 */
class ParamsInterceptor : Interceptor {

    /**
     * Values are read once at construction; in this class only "n" is written afterwards, by the
     * observer in init.
     */
    val params = hashMapOf<String, Any>(
        "u" to BufferPool.uid(), //uid
        "v" to 1992,
        "p" to BufferPool.versionType(), //app版本类型
        "s" to BufferPool.timestamp(), //时间戳
        "c" to BufferPool.channelId(),  //ChannelId
        "l" to BufferPool.language(), //语言
        "o" to Build.VERSION.SDK_INT, //android版本
        "d" to BufferPool.inviteCode(), // 内部邀请码
        "b" to Build.BRAND,
        "m" to Build.MODEL,
        "n" to 100// 网络类型
    )


    var token = ""

    /**
     * Starts true and is set again each time the observer stores a new network type; nothing in
     * this class clears it.
     */
    val paramsChanged = AtomicBoolean(true)

    init {
        // observeForever has to be called on the main thread
        GlobalScope.launch(Dispatchers.Main) {
            ApiMonitor.getInstance().networkType.observeForever { networkType ->
                if (params["n"] != networkType) {
                    params["n"] = networkType
                    paramsChanged.set(true)
                    log { "network type changed to $networkType" }
                }
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        if (params.isNotEmpty()) {
            val uri = Uri.parse(BaseUrl.get())
            if (uri.host != originalRequest.url().host() && !originalRequest.url().encodedPath()
                    .contains("/pa/v3/dist", ignoreCase = true)
            ) {
                val builder = originalRequest.url().newBuilder()
                builder.scheme(originalRequest.url().scheme())
                builder.host(originalRequest.url().host())
                // runBlocking holds the OkHttp thread until the async result arrives, so the
                // request is sent only after the value is ready.
                val headerToken = runBlocking {
                    GlobalScope.async(AppContext.dispatcher) {
                        fetchCommonParameters(this@ParamsInterceptor)
                    }.await()
                }
                // An empty result leaves the URL without pub, but the request is still rebuilt and
                // sent.
                if (!TextUtils.isEmpty(headerToken)) {
                    builder.addQueryParameter("pub", headerToken)
                }
                val Requestbuilder = originalRequest
                    .newBuilder()
                    .method(originalRequest.method(), originalRequest.body())
                    .url(builder.build()).build()
                return chain.proceed(Requestbuilder)
            }
        }
        return chain.proceed(originalRequest).also {
            // cacheResponse is null unless OkHttp's cache took part, so the code logs as null for
            // network-only responses.
            val code = it.cacheResponse()?.code()
            log { "cache response code is=$code" }
        }
    }
}
