package com.heytap.httpdns.serverHost

import app.update.api.Weighted
import com.heytap.common.util.timeMillis
import com.heytap.baselib.database.annotation.DbEntity
import com.heytap.baselib.database.annotation.DbFiled

/**
 * One HTTP DNS server address that the server list gives for a preset host: host, scheme, port,
 * weight and the moment (timeMillis) it expires.
 */
@DbEntity(tableName = ServerHostInfo.TABLE_NAME, addedVersion = 1)
data class ServerHostInfo(
    @DbFiled(dbColumnName = "presetHost") var presetHost: String = "",
    @DbFiled(dbColumnName = "carrier") var carrier: String = "",
    @DbFiled(dbColumnName = "host") var host: String = "",
    @DbFiled(dbColumnName = "scheme") var scheme: String = "http",
    @DbFiled(dbColumnName = "port") var port: Int = 80,
    @DbFiled(dbColumnName = "weight") var weight: Int = 0,
    @DbFiled(dbColumnName = "expiredAt") var expiredAt: Long = 0,
    var _id: Long = 0
) : Weighted {
    override fun weight(): Int = weight

    fun isValid(): Boolean = host.isNotEmpty() && port in 1..65535 && (scheme == "http" || scheme == "https")

    fun isExpired(): Boolean = expiredAt < timeMillis()

    /** An entry serves the preset host it was fetched for. */
    @Suppress("UNUSED_PARAMETER")
    fun isMatched(hostname: String?, pkgName: String): Boolean = presetHost == hostname

    companion object {
        const val TABLE_NAME = "server_host"
    }
}
