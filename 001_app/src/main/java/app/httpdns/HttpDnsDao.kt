/*
 * Gives typed access to an HTTP DNS database of domain units, white-listed domains, server hosts,
 * IP info and address info. The DatabaseManager is built lazily on the first use of database.
 * Reads go straight through it, while writes are wrapped in DatabaseTask objects passed to
 * runInTransaction. Every method catches exceptions and logs them through the optional logger,
 * then returns an empty list, null or nothing.
 */
package app.httpdns

import android.content.Context
import android.database.DatabaseUtils
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import database.helper.DatabaseConfig
import database.helper.DatabaseManager
import database.helper.DatabaseTask
import com.heytap.common.bean.DnsType
import logging.Logger
import okhttp3.httpdns.IpInfo
import scan.filter.ScanFilter2
import java.util.ArrayList
import java.util.Collections

class HttpDnsDao(val context: Context, val logger: Logger?, val dbSuffix: String?) {
    /**
     * Example: dbSuffix "a" gives net_okhttp_v3_a.db; a null or empty suffix gives
     * net_okhttp_v3.db.
     */
    private val dbNameLazy = lazy {
        if(!dbSuffix.isNullOrEmpty()) "net_okhttp_v3_$dbSuffix.db" else "net_okhttp_v3.db"
    }


    /**
     * Kotlin's default lazy is synchronized, so concurrent first access builds one
     * DatabaseManager, configured with the listed entity classes.
     */
    private val databaseLazy = lazy {
        DatabaseManager(
            context = context,
            config = DatabaseConfig(dbNameLazy.value, arrayOf<Class<*>?>(
                DomainUnitEntity::class.java,
                DomainWhiteEntity::class.java,
                ServerHostInfo::class.java,
                IpInfo::class.java,
                DomainUnitEntity::class.java,
                AddressInfo::class.java
            ))
        )
    }

    val database: DatabaseManager
        get() = databaseLazy.value


    /**
     * The getter reads DomainWhiteEntity rows with a default ScanFilter2 and drops nulls. The
     * setter hands the list to WhiteDomainListUpdater. Failures are only logged, so a failed read
     * looks like an empty list.
     */
    var  whiteDomainList: List<DomainWhiteEntity>
        get() = try {
            database.queryEntities(ScanFilter2(), DomainWhiteEntity::class.java)?.filterNotNull() ?: emptyList()
        } catch (e: Exception) {
            logger?.error("HttpDnsDao", "getWhiteDomainList sqlite error")
            emptyList()
        }
        set(value) {
            try {
                database.runInTransaction(WhiteDomainListUpdater(value))
            } catch (e: Exception) {
                logger?.error("HttpDnsDao", "updateWhiteDomainList sqlite error")
            }
        }

    /**
     * Matches only rows whose dnsType equals TYPE_HTTP_ALLNET's value, bound as a string. Returns
     * null both on a query error and when the query yields null; a non-null result never holds
     * null entries.
     */
    fun queryIpInfoList(host: String, carrier: String): ArrayList<IpInfo>? = try {
        database.queryEntities(
            ScanFilter2(
                selection = "host = ? AND dnsType = ? AND carrier = ?",
                selectionArgs = arrayOf(host, DnsType.TYPE_HTTP_ALLNET.value().toString(), carrier),
            ), IpInfo::class.java
        )?.filterNotNullTo(ArrayList())
    } catch (e: Exception) {
        logger?.error("HttpDnsDao", "queryIpInfoList sqlite error")
        null
    }


        /**
         * Errors are logged and swallowed, so callers cannot tell whether the write happened.
         */
        fun updateAddressInfo(addressInfo: AddressInfo) {
            try {
                database.runInTransaction(AddressInfoUpdater(addressInfo))
            } catch (e: Exception) {
                logger?.error("HttpDnsDao", "updateAddressInfos sqlite error")
            }
        }

        fun updateDomainUnit(entity: DomainUnitEntity) {
            try {
                val host: String? = entity.host

                database.runInTransaction(object :DatabaseTask{
                    override fun run(access: DatabaseManager.DatabaseAccess) {
                        val deleteRet: Int
                        // A null or empty aug matches on host alone; otherwise the clause also
                        // matches aug. A null host becomes the text null through toString before
                        // escaping.
                        deleteRet = if ((entity.aug ?: "").isEmpty()) {
                            access.columnIndex(
                                DomainUnitEntity::class.java,
                                "host = " + DatabaseUtils.sqlEscapeString(host.toString())
                            )
                        } else {
                            access.columnIndex(
                                DomainUnitEntity::class.java,
                                "host=" + DatabaseUtils.sqlEscapeString(host.toString()) +
                                    " and aug=" + DatabaseUtils.sqlEscapeString(entity.aug.toString())
                            )
                        }
                        val insertRet = access.insertList(
                            Collections.singletonList<DomainUnitEntity>(entity)
                        )
                        // Logs columnIndex's Int result and the first insert result, or null when
                        // insertList returns null or empty.
                        logger?.info(
                            "HttpDnsDao",
                            "updateDnUnitSet del $entity: $deleteRet and insertRet:${if (insertRet != null && insertRet.isNotEmpty()) insertRet[0] else null}",
                        )
                    }
                })


            } catch (e: Exception) {
                logger?.error("HttpDnsDao", "updateDnUnitSet sqlite error")
            }
        }

    companion object {
        /**
         * Volatile, so a value written by one thread is visible to other threads reading instance.
         */
        @Volatile
        var instance: HttpDnsDao? = null
    }




}
