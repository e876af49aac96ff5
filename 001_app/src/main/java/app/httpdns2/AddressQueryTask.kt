/*
 * Loads the stored address record for one host and carrier, overlays its ip list with one queried
 * separately from the DAO, and returns it as a list of at most one element. A null carrier is
 * queried as an empty string. Database errors are logged when the DAO has a logger, and they yield
 * an empty list.
 */
package app.httpdns2

import logging.Logger2
import app.dnsquery.QueryParam
import com.heytap.httpdns.dnsList.AddressInfo
import java.util.Collections

class AddressQueryTask(
    private val owner: HttpDnsManager,
    private val host: String,
    private val carrier: String?
) : () -> List<AddressInfo> {

    override fun invoke(): List<AddressInfo> {
        val dao = owner.dao
        val carrierValue = carrier ?: ""
        var info: AddressInfo? = null
        try {
            val list = dao.database()
                .query(
                    QueryParam(
                        "host = ? AND dnsType = ? AND carrier = ?",
                        arrayOf(host, 1.toString(), carrierValue),
                        243
                    ),
                    AddressInfo::class.java
                )
            val first = list?.firstOrNull()
            val ipList = dao.queryIpList(host, carrierValue)
            // Replace the stored ip list with the separately queried one
            if (first != null) {
                val addresses = first.ipList
                // A null separate query leaves the record's own ip list unchanged, while an empty
                // one clears it.
                if (ipList != null) {
                    addresses.clear()
                    addresses.addAll(ipList)
                }
            }
            info = first
        } catch (e: Exception) {
            val logger = dao.logger
            if (logger != null) {
                Logger2.log(logger, "HttpDnsDao", "queryAddressInfoList sqlite error")
            }
        }
        return if (info == null) emptyList() else Collections.singletonList(info)
    }
}
