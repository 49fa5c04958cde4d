package app.vpn.sdk.net.client

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The OkHttp client of the SDK's Retrofit APIs. */
object ProxyManagerHolder {
    val instance: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build()
    }
}
