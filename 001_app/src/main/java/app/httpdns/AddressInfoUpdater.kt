/*
 * Writes one AddressInfo and its IP list to the database as a single DatabaseTask.
 */
package app.httpdns

import android.database.DatabaseUtils
import com.heytap.httpdns.dnsList.AddressInfo
import database.helper.DatabaseManager
import database.helper.DatabaseTask
import okhttp3.httpdns.IpInfo
import java.util.Collections

class AddressInfoUpdater(private val info: AddressInfo) :DatabaseTask {

    /**
     * For each table, columnIndex gets a clause on this info's host, carrier and dnsType before
     * the insert. Values pass through sqlEscapeString, which quotes them and doubles embedded
     * single quotes. Both clauses use the AddressInfo's keys, not those of the ipList entries.
     */
    override fun run(access: DatabaseManager.DatabaseAccess) {
        access.columnIndex(
            AddressInfo::class.java,
            "host = ${DatabaseUtils.sqlEscapeString(info.host.toString())} AND carrier = ${DatabaseUtils.sqlEscapeString(info.carrier.toString())} AND dnsType = ${DatabaseUtils.sqlEscapeString(info.dnsType.toString())}",
        )
        access.insertList(
            Collections.singletonList(info),
        )

        access.columnIndex(
            IpInfo::class.java,
            "host = ${DatabaseUtils.sqlEscapeString(info.host.toString())} AND carrier = ${DatabaseUtils.sqlEscapeString(info.carrier.toString())} AND dnsType = ${DatabaseUtils.sqlEscapeString(info.dnsType.toString())}",
        )
        access.insertList(info.ipList)
    }


}
