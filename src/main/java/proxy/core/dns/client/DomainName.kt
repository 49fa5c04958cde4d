package proxy.core.dns.client

/**
 * 域名信息数据类
 *
 * 相等性与哈希值只取决于 host。
 *
 * @property host 域名主机名
 * @property status 域名状态
 * @property ip 域名对应的IP地址
 * @property ttl 域名的生存时间
 */
data class DomainName(var host: String, var status: Int, var ip: String, var ttl: Long) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DomainName

        return host == other.host
    }

    override fun hashCode(): Int {
        return host.hashCode()
    }
}
