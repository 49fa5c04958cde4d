/*
 * Decrypts encrypted API responses. When the request host matches the configured base URL and the
 * response is marked application/lightsail-encrypted, the body is read as text, trimmed, decoded
 * through SyncAESEncrypt.decodeAsync, and replaced by the decoded text labelled as UTF-8 JSON.
 * Other hosts, other content types and missing bodies pass through unchanged.
 */
package app.client.sdk.net.okhttp

import android.net.Uri
import sdkcore.internal.repository.AppContext
import com.client.sdk.net.BaseUrlProvider
import sdkcore.internal.repository.datasource.DeviceInfo
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import kotlinx.coroutines.runBlocking

class AesDecryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val parse = Uri.parse(BaseUrlProvider.instance.baseUrl)
        // If the base URL has no host, parse.host is null and never matches, so every request
        // passes through.
        if (parse.host != request.url().host()) {
            return chain.proceed(request)
        }
        val response = chain.proceed(request)
        val contentType = response.header("Content-Type")
        return if (contentType == "application/lightsail-encrypted") {
            // bytes() loads the whole body and closes it, so a new body must be built.
            val byteArray = response.body()?.bytes()
            if (byteArray != null) {
                // Blocks the OkHttp thread until decoding finishes. A null result becomes an empty
                // body.
                val batch = runBlocking {
                    AppContext.SyncAESEncrypt.decodeAsync(
                        DeviceInfo.instance.context,
                        String(byteArray).trim(),
                        null
                    ).await()
                } ?: ""
                // Log message is built but never emitted
                val decodeAfterMessage = { "before=${String(byteArray)} \n" +
                        "decode after is " + batch }
                    response.newBuilder()
                    .body(
                        ResponseBody.create(
                            MediaType.parse("application/json;charset=utf-8"), batch.trim()
                        )
                    )
                    .header("Content-Type", "application/json;charset=utf-8")
                    .build()
            } else {
                response
            }
        } else {
            response
        }
    }
}
