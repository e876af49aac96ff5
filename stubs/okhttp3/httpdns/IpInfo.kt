// Stand-in for okhttp3.httpdns.IpInfo of the maker's okhttp fork (no registry serves it): one
// resolved IP of a host, as the HTTP DNS code stores, copies and marks it. Written from its callers.
package okhttp3.httpdns

import app.update.api.Weighted
import com.heytap.baselib.database.annotation.DbEntity
import com.heytap.baselib.database.annotation.DbFiled
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

@DbEntity(tableName = IpInfo.TABLE_NAME, addedVersion = 1)
data class IpInfo(
    @DbFiled(dbColumnName = "host") var host: String = "",
    @DbFiled(dbColumnName = "dnsType") var dnsType: Int = 0,
    /** Time to live in seconds. */
    @DbFiled(dbColumnName = "ttl") var ttl: Long = 0,
    @DbFiled(dbColumnName = "carrier") var carrier: String = "",
    @DbFiled(dbColumnName = "ip") var ip: String = "",
    @DbFiled(dbColumnName = "port") var port: Int = 0,
    @DbFiled(dbColumnName = "weight") var weight: Int = 0,
    @DbFiled(dbColumnName = "dnUnitSet") var dnUnitSet: String? = "",
    @DbFiled(dbColumnName = "failCount") var failCount: Int = 0,
    @DbFiled(dbColumnName = "failTime") var failTime: Long = 0,
    @DbFiled(dbColumnName = "failMsg") var failMsg: String? = "",
    /** Wall-clock millis after which the entry is stale; by default now plus ttl. */
    @DbFiled(dbColumnName = "expire") var expire: Long = System.currentTimeMillis() + ttl * 1000,
    @Transient var inetAddress: InetAddress? = null,
    @Transient var inetAddressList: CopyOnWriteArrayList<InetAddress>? = null,
    var _id: Long = 0
) : Weighted {
    override fun weight(): Int = weight

    val isExpire: Boolean
        get() = expire < System.currentTimeMillis()

    fun isAvailable(): Boolean = failCount == 0

    /** Clears a recorded failure; true when there was one to clear. */
    fun markSuccess(): Boolean {
        if (failCount == 0 && failTime == 0L) return false
        failCount = 0
        failTime = 0
        failMsg = ""
        return true
    }

    fun markFailed(count: Int, time: Long, msg: String?) {
        failCount += count
        failTime = time
        failMsg = msg
    }

    companion object {
        const val TABLE_NAME = "ip_info"
    }
}
