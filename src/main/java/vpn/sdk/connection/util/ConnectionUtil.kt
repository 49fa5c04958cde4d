package vpn.sdk.connection.util

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import sdk.base.core.ConstantData
import sdk.base.core.memory.ActivationReader
import sdk.base.core.net.api.AllServersSource
import sdk.base.util.encode.NameEncoder
import sdk.debug.log.mode.DebugMode

object ConnectionUtil {

    private class InterfaceServerFetch(
        finished: AtomicBoolean,
        finishedFlag: AtomicBoolean,
        result: Ref.ObjectRef<Any?>,
        sourceRef: AllServersSource,
        startTime: Long,
        codeRef: Ref.IntRef
    ) {
        private val finished: AtomicBoolean = finished
        private val finishedFlag: AtomicBoolean = finishedFlag
        private val result: Ref.ObjectRef<Any?> = result
        private val sourceRef: AllServersSource = sourceRef
        private val startTime: Long = startTime
        private val codeRef: Ref.IntRef = codeRef

        suspend fun run(): AllServers2? {
            val proxyRef = Ref.ObjectRef<Proxy?>()
            proxyRef.element = null
            try {
                val server = ConnectionUtil.findInterfaceServer()
                if (server == null) {
                    throw IllegalArgumentException("no interface server can be found")
                }

                proxyRef.element = server

                // Fetch the server list from the interface server
                val url = "http://${(proxyRef.element as Proxy).host}:800/${NameEncoder.encode(ActivationReader.getInstance()!!.context().packageName)}.json"
                val data = sourceRef.fetch(url)

                // Store mccList
                val mcc = data?.mcc
                if (mcc != null && mcc.isNotEmpty()) {
                    val jsonString = ConstantData.gson().toJson(
                        mcc,
                        object : TypeToken<HashMap<String, List<Int>>>() {}.type
                    )
                    ActivationReader.getInstance()!!.sharedPreferences().edit().putString("LastMccList", jsonString).apply()
                }

                if (!AllServers2.hasServers(data)) {
                    throw IllegalArgumentException("data list is empty -$data")
                }

                codeRef.element = AllServers2.getCode(data)
                "${(proxyRef.element as Proxy).host} proxy server success get allServers code=${codeRef.element} real code=${data?.time}"

                if (codeRef.element == 4) {
                    return data
                }

                val remainingTime = maxOf(10000 - (System.currentTimeMillis() - startTime), 0L)
                ConnectionUtil.waitForFlags(remainingTime, listOf(finishedFlag))
                return data
            } catch (e: Exception) {
                if (DebugMode.isEnabled()) {
                    "${proxyRef.element?.host} proxy server success get mccList fail"
                }
                finished.set(true)
                val remainingTime = maxOf(10000 - (System.currentTimeMillis() - startTime), 0L)
                ConnectionUtil.waitForFlags(remainingTime, listOf(finishedFlag))
                result.element = e
                return null
            }
        }
    }

    suspend fun getSingleAvailableProxyAsync(
        vo: CityWithOneServerVo,
        context: Context
    ): Triple<Proxy?, CityWithOneServerVo, ServersList.Server?>? {
        val availableServer = if (vo.serversList?.isNotEmpty() == true) vo.serversList?.first() else null
        if (availableServer == null) return null

        val tempJson = decodeConfig(context, availableServer.config)

        var tempProxy: Proxy? = null
        try {
            // Try to parse the config into a Proxy object
            tempProxy = ConstantData.gson().fromJson(tempJson, Proxy::class.java)
        } catch (e: Exception) {
            // If parsing fails, decode the config again and try
            try {
                val decodedJson = decodeConfig(context, availableServer.config)
                tempProxy = ConstantData.gson().fromJson(decodedJson, Proxy::class.java)
            } catch (ignored: Exception) {
            }
        }

        // Update the tempProxy object with the vo data
        tempProxy?.abbreviation = vo.abbreviation
        tempProxy?.isPremium = vo.isPremium()
        tempProxy?.cityId = vo.cityId
        tempProxy?.vpsId = availableServer.serverId

        return Triple(tempProxy, vo, availableServer)
    }

    private suspend fun decodeConfig(context: Context, config: String?): String {
        return ConstantData.ConfigDecoder.decodeAsync(context, config?.trim(), null).await()
    }

    suspend fun decode(config: String): String {
        val context = ActivationReader.getInstance()!!.context()
        return ConstantData.ConfigDecoder.decodeAsync(context, config.trim(), null).await()
    }
}
