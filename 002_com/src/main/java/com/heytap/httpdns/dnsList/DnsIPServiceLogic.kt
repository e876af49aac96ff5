package com.heytap.httpdns.dnsList

import com.heytap.common.bean.DnsType
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The addresses the HTTP DNS server gave for each host and carrier, kept in memory and in the database. */
class DnsIPServiceLogic(
    private val httpDnsConfig: HttpDnsConfig,
    private val deviceResource: DeviceResource,
    private val dnsDao: HttpDnsDao
) {
    private val memory = ConcurrentHashMap<String, AddressInfo>()

    fun getAddressInfo(host: String, carrier: String): AddressInfo? =
        memory[host + carrier] ?: dnsDao.queryIpInfo(host, carrier, DnsType.TYPE_HTTP.value())
            .takeIf { it.isNotEmpty() }
            ?.let { AddressInfo(host, DnsType.TYPE_HTTP.value(), carrier).apply { ipList = CopyOnWriteArrayList(it) } }
            ?.also { memory[host + carrier] = it }

    fun saveAddressInfo(addressInfo: AddressInfo) {
        memory[addressInfo.host + addressInfo.carrier] = addressInfo
        dnsDao.replaceIpInfo(addressInfo.host, addressInfo.carrier, addressInfo.dnsType, addressInfo.ipList)
    }
}
