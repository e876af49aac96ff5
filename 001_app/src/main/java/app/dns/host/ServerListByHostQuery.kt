/*
 * Loads stored ServerHostInfo rows whose presetHost equals the given host; a database error is
 * logged and, like a null result, yields an empty list, so the result is never null.
 */
package app.dns.host

import com.heytap.httpdns.serverHost.ServerHostInfo
import scan.filter.ScanFilter2

class ServerListByHostQuery(
    val manager: ServerHostManager,
    val host: String,
) : Function0<Any> {
    override fun invoke(): Any {
        val dao = manager.dao
        val result = try {
            dao.database.query(
                ScanFilter2(selection = "presetHost = ?", selectionArgs = arrayOf(host)),
                ServerHostInfo::class.java,
            )
        } catch (e: Exception) {
            dao.logger?.error("HttpDnsDao", "queryServerListByHost sqlite error")
            null
        }
        return result ?: emptyList<ServerHostInfo>()
    }
}
