package com.heytap.httpdns.domainUnit

import com.heytap.baselib.database.annotation.DbEntity
import com.heytap.baselib.database.annotation.DbFiled

/**
 * The unit set (server group) that the HTTP DNS server assigned to a host, with the routing
 * tags it was asked with.
 */
@DbEntity(tableName = DomainUnitEntity.TABLE_NAME, addedVersion = 1)
data class DomainUnitEntity(
    @DbFiled(dbColumnName = "dnUnitSet") var dnUnitSet: String = "",
    @DbFiled(dbColumnName = "expiredTime") var expiredTime: Long = 0,
    @DbFiled(dbColumnName = "host") var host: String? = "",
    @DbFiled(dbColumnName = "aug") var aug: String? = "",
    @DbFiled(dbColumnName = "adg") var adg: String? = "",
    var _id: Long = 0
) {
    companion object {
        const val TABLE_NAME = "domain_unit"
    }
}
