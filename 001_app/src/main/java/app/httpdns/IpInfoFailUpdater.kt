/*
 * Writes the failure fields of several IpInfo rows back in one DatabaseTask, each row addressed by
 * its full key.
 */
package app.httpdns

import android.content.ContentValues
import android.database.DatabaseUtils
import database.helper.DatabaseManager
import database.helper.DatabaseTask
import okhttp3.httpdns.IpInfo
import java.util.ArrayList

class IpInfoFailUpdater(private val dao: HttpDnsDao, private val ipInfos: ArrayList<IpInfo>): DatabaseTask {

    override fun run(access: DatabaseManager.DatabaseAccess) {
        // An empty list does nothing. Only failCount, failTime and failMsg are put in the values.
        // The where clause pins host, carrier, dnsType, ip, port and dn_unit_set, each escaped
        // through sqlEscapeString.
        for (ipInfo in ipInfos) {
            val values = ContentValues()
            values.put("failCount", ipInfo.failCount)
            values.put("failTime", ipInfo.failTime)
            values.put("failMsg", ipInfo.failMsg)

            access.updateRow(
                values,  "host = ${DatabaseUtils.sqlEscapeString(ipInfo.host.toString())} AND carrier = ${DatabaseUtils.sqlEscapeString(ipInfo.carrier.toString())} AND dnsType = ${DatabaseUtils.sqlEscapeString(ipInfo.dnsType.toString())} AND ip = ${DatabaseUtils.sqlEscapeString(ipInfo.ip.toString())} AND port = ${DatabaseUtils.sqlEscapeString(ipInfo.port.toString())} AND dn_unit_set = ${DatabaseUtils.sqlEscapeString(ipInfo.dnUnitSet.toString())}"
            )
            dao.logger?.error("HttpDnsDao", "updateIpInfo ${ipInfo} result 0")
        }
    }
}
