package com.heytap.httpdns.dnsList

import com.heytap.baselib.database.annotation.DbEntity
import com.heytap.baselib.database.annotation.DbFiled
import okhttp3.httpdns.IpInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The resolved addresses of one host for one carrier: the stored IPs and the one that answered
 * last. ipList is stored in its own table, not as a column.
 */
@DbEntity(tableName = AddressInfo.TABLE_NAME, addedVersion = 1)
data class AddressInfo(
    @DbFiled(dbColumnName = "host") var host: String = "",
    @DbFiled(dbColumnName = "dnsType") var dnsType: Int = 1,
    @DbFiled(dbColumnName = "carrier") var carrier: String = "",
    @DbFiled(dbColumnName = "timeStamp") var timeStamp: Long = System.currentTimeMillis(),
    var _id: Long = 0
) {
    @Transient
    var ipList: CopyOnWriteArrayList<IpInfo> = CopyOnWriteArrayList()

    @Transient
    var latelyIp: IpInfo? = null

    /** True while some stored IP of this host is not expired and not marked failed. */
    fun isAddressAvailable(): Boolean = ipList.any { !it.isExpire && it.isAvailable() }

    companion object {
        const val TABLE_NAME = "address_info"
    }
}
