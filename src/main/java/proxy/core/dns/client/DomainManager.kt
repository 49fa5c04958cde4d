package proxy.core.dns.client

import app.client.core.config.ConfigStore
import java.net.Inet4Address
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 域名管理器单例对象
 *
 * 记录域名、IP 及其状态，并在后台定期通过 DNS 调用发送待处理的域名。
 */
object DomainManager {
    /** 域名集合 */
    @JvmField
    val domains = ConcurrentLinkedQueue<DomainName>()

    /** 待处理任务作业句柄，用于取消异步任务 */
    @JvmField
    var pendingJob: Job? = null

    /** 发送任务作业句柄，用于取消和管理异步任务 */
    @JvmField
    var sendJob: Job? = null

    @JvmField
    var sendCount = 0

    /** 0: failed IPs are sent back to the proxy ACL in batches; otherwise all bypassed hosts are removed at once */
    @JvmField
    var removeMode = 0

    private val hostSet = ConcurrentSkipListSet<String>()

    /** 协程调度器，基于单线程执行器，确保发送任务顺序执行 */
    @JvmField
    val scope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /** 为 true 时发送任务才会处理域名 */
    @JvmField
    val running = AtomicBoolean(false)

    /**
     * 添加或更新域名信息
     *
     * @param host 域名主机名
     * @param ip 域名对应的IP地址
     * @param ttl 域名缓存的TTL
     * @param isVpnNotSupport 是否不支持VPN
     * @return 新域名且 isVpnNotSupport 为 true，或已有域名的状态被改为 1 或 3 时返回 true，否则返回 false
     */
    fun addOrUpdateDomain(host: String, ip: String, ttl: Long, isVpnNotSupport: Boolean): Boolean {
        pendingJob?.cancel()
        // 在域名集合中查找现有记录
        val find = domains.find { item -> item.host == host && item.ip == ip }

        // 根据查找结果执行不同的操作
        val needSend = when {
            // 情况1：域名不存在，创建新记录
            find == null -> {
                DomainName(
                    host = host,
                    ip = ip,
                    ttl = ttl,
                    status = if (isVpnNotSupport) { 1 } else 0
                ).also {
                    domains.add(it)
                }.let { domain ->
                    isVpnNotSupport
                }
            }
            // 情况2：域名已存在，更新信息
            else -> {
                find.ttl = ttl
                var sended = false
                
                // isVpnNotSupport 且当前状态不是 2 时，更新为 1
                if (isVpnNotSupport && find.status != 2) {
                    find.status = 1
                    sended = true
                }
                
                // 非 isVpnNotSupport 且当前状态不是 0 时，更新为 3
                if (!isVpnNotSupport && find.status != 0) {
                    find.status = 3
                    sended = true
                }
                sended
            }
        }
        // 返回是否需要发送域名报告
        return needSend
    }

    /**
     * 获取所有状态为 3 的域名列表
     *
     * @return 状态为 3 的域名列表
     */
    fun getFailedDomains(): List<DomainName> {
        return domains.filter { it.status == 3 }
    }

    /**
     * 判断 BypassHosts 中是否存在记录
     */
    fun hasBypassHosts(): Boolean {
        return BypassHosts.hostSets.size > 0
    }

    /**
     * 待发送的域名不超过 10 个时取消发送任务
     */
    fun cancelSendIfFewDomains() {
        if ((if (hasBypassHosts()) getDomains() else getFailedDomains()).size <= 10) {
            sendJob?.cancel()
        }
    }

    /**
     * 获取主机名包含 host 的域名列表
     */
    fun findDomains(host: String): List<DomainName> {
        return domains.filter { it.host.contains(host) }
    }

    /**
     * 获取所有状态为 1 的域名列表
     */
    fun getDomains(): List<DomainName> {
        return domains.filter { it.status == 1 }
    }

    /**
     * 状态 0 改为 1 并返回 true；状态 3 改为 2；其他情况不变
     */
    fun promoteStatus(domain: DomainName?): Boolean {
        if (domain != null) {
            val status = domain.status
            if (status == 0) {
                domain.status = 1
                return true
            }
            if (status == 3) {
                domain.status = 2
            }
        }
        return false
    }

    /**
     * 启动定时任务发送域名到本地
     *
     * @param isActive 为 false 时先等待 3 秒再开始
     */
    fun try2SendDomain2Local(isActive: Boolean) {
        pendingJob?.cancel()
        sendJob?.cancel()
        sendJob = GlobalScope.launch(scope) {
            if (!isActive) {
                delay(3000)
            }
            while (true) {
                delay(200)
                if (running.get()) {
                    val sendDomains = if (hasBypassHosts()) getDomains() else getFailedDomains()
                    if (sendDomains.isEmpty()) {
                        return@launch
                    }
                    try {
                        val logFunction = { "start call dns method to send ips" }
                        Inet4Address.getByName(ConfigStore.getValue("LIGHTVB2"))
                        val endLogFunction = { "end call dns method to send ips" }
                    } catch (e: Exception) {
                        val errorLogFunction = { "send ips to local error" }
                    }
                    delay(3000)
                }
            }
        }
    }

    fun setStatus(
        domain: DomainName,
        status: Int
    ) {
        domain.status = status
    }
}
