package com.heytap.common.iinterface

/**
 * The HTTP DNS client as the network stack sees it: the domain white list, the domain unit set
 * of a host, its address list, and the results of connections made to the addresses it gave.
 */
interface HttpDns {
    fun refreshWhiteList(force: Boolean, sync: Boolean): Boolean

    fun saveWhiteList(host: String)

    fun refreshDnUnitSet(host: String, sync: Boolean): Boolean

    fun inWhiteList(host: String): Boolean

    fun getDnUnitSet(host: String): String?

    fun updateDnsList(host: String, sync: Boolean): Boolean

    fun markResponseResult(host: String, port: Int?, connIp: String, connectionSucc: Boolean, errorMsg: String)

    fun saveDnUnitSet(host: String, dnUnitSet: String, expiredTime: Long, type: String, sync: Boolean): Boolean

    fun getMaxRetryTime(host: String): Int

    fun reportConnectResult(url: String, ip: String, dnsTypeRet: Int, tlsRet: Boolean, socketRet: Boolean, error: String)
}
