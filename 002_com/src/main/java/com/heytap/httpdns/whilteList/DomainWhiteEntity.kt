/*
 * Database row for one host in table dn_list, with host stored in column "host" and _id kept
 * alongside.
 */
package com.heytap.httpdns.whilteList

import com.heytap.baselib.database.annotation.DbEntity
import com.heytap.baselib.database.annotation.DbFiled

@DbEntity(tableName = DomainWhiteEntity.TABLE_NAME, addedVersion = 1)
data class DomainWhiteEntity(
    @DbFiled(dbColumnName = "host") var host: String = "",
    var _id: Long = 0
) {

    companion object {
        const val TABLE_NAME = "dn_list"
    }
}
