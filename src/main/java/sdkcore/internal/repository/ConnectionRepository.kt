package sdkcore.internal.repository

import client.sdk.connection.service.proxy.ProxyService
import com.miderex.core.model.Proxy
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import client.vpn.sdk.exposed.ConnectionListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import java.util.Locale

class ConnectionRepository {
    private var connectingAsync: Deferred<Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>?>? = null

    suspend fun connectingAsync2(
        coroutineContext: CoroutineDispatcher,
    ): Deferred<Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>?> {
        // 先取消并等待前一个连接任务结束
        connectingAsync?.cancelAndJoin()

        // 创建新的异步任务,并保存引用
        val newTask = GlobalScope.async(coroutineContext, block = ConnectingAsyncSuspend(this))
        connectingAsync = newTask
        return newTask
    }
    private var connectionStrategy: ConnectionListener? = null  // 定义connectionStrategy为ConnectionListener类型变量，默认为null
    private var retryCount = 5  // 定义retryCount变量，默认为5，表示重试次数
    val batchSize:Int = 5  // 定义batchSize: Int，表示批处理大小
    var timeoutSeconds = 10  // 定义timeoutSeconds变量，默认为10，表示超时时间，单位为秒
    val proxyProvider:ProxyService by lazy(ProxyProvider)
    val vpnRepository: VpnRepository by lazy(VpnRepositoryProvider)
    companion object {
        var className: String = ConnectionRepository::class.java.simpleName  // 定义className为当前类名

        private var instance: ConnectionRepository? = null  // 定义instance为ConnectionRepository单例实例，默认为null

        // 定义instance为单例模式，保证ConnectionRepository只有一个实例
        fun getInstance(): ConnectionRepository {
            if (instance == null) {  // 如果instance为空，则创建ConnectionRepository实例
                synchronized(ConnectionRepository::class.java) {  // 使用synchronized保证线程安全
                    if (instance == null) {  // 再次判断instance是否为空
                        instance = ConnectionRepository()  // 创建ConnectionRepository实例
                    }
                }
            }
            return instance!!  // 返回ConnectionRepository单例实例
        }

        val cityNames:ArrayList<String> = arrayListOf<String>("New York".lowercase(Locale.ENGLISH),
            "Chicago".lowercase(Locale.ENGLISH), "Singapore".lowercase(Locale.ENGLISH),
            "Montreal".lowercase(Locale.ENGLISH), "Frankfurt".lowercase(Locale.ENGLISH),
            "London".lowercase(Locale.ENGLISH),"Strasbourg".lowercase(Locale.ENGLISH))  // 定义cityNames为ArrayList<String>类型变量，默认为一个包含城市名称的列表
    }

}
