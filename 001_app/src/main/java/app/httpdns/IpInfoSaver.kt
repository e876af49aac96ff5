/*
 * Stores a batch of IpInfo rows as one DatabaseTask.
 */
package app.httpdns

import android.database.DatabaseUtils
import database.helper.DatabaseManager
import database.helper.DatabaseTask
import okhttp3.httpdns.IpInfo

class IpInfoSaver(private val ipInfos: List<IpInfo>) : DatabaseTask {

    /**
     * There is one columnIndex call per entry, using that entry's host, carrier and dnsType. All
     * of them come before the single insertList of the whole batch, and entries that share keys
     * repeat the same clause.
     */
    override fun run(access: DatabaseManager.DatabaseAccess) {
        for (ipInfo in ipInfos) {
            access.columnIndex(
                IpInfo::class.java,
                "host = ${DatabaseUtils.sqlEscapeString(ipInfo.host.toString())} AND carrier = ${DatabaseUtils.sqlEscapeString(ipInfo.carrier.toString())} AND dnsType = ${DatabaseUtils.sqlEscapeString(ipInfo.dnsType.toString())}",
            )
        }
        access.insertList(ipInfos)
    }
}
