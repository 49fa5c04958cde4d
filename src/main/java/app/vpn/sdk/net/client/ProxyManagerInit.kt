package app.vpn.sdk.net.client

import ikil.ikil.ikig.GsonProvider
import kotlinx.coroutines.CoroutineScope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the SDK's Retrofit (dist host, the SDK Gson with the server-list deserializer). */
class ProxyManagerInit : suspend (CoroutineScope) -> Retrofit {
    override suspend fun invoke(scope: CoroutineScope): Retrofit = Retrofit.Builder()
        // relative calls (the analytics rows' urls connOverview, disconnect, ...) go to the SDK endpoint; the dist calls name their host
        .baseUrl(com.client.sdk.net.BaseUrlProvider.instance.baseUrl)
        .client(ProxyManagerHolder.instance)
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.gsonWithAdapters.value))
        .build()
}
