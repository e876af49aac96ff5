package com.heytap.httpdns.dns

import com.heytap.common.bean.DnsType
import com.heytap.common.util.default
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import okhttp3.httpdns.IpInfo
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Resolves white-listed hosts through the HTTP DNS server: one request (/v2/d) answers the host's
 * unit set (first line of the body) and its addresses (one "ip[,ttl,weight,...]" a line), which are
 * kept per host and carrier. At most one refresh per host and carrier runs at a time.
 */
class DnsCombineLogic(
    private val envVar: EnvironmentVariant,
    private val httpDnsConfig: HttpDnsConfig,
    private val deviceResource: DeviceResource,
    private val dnsDao: HttpDnsDao,
    private val dnsServerClient: DnsServerClient?,
    private val statHelper: HttpStatHelper?
) {
    private val dnUnitLogic = DomainUnitLogic(httpDnsConfig, deviceResource, dnsDao, statHelper)
    private val ipServiceLogic = DnsIPServiceLogic(httpDnsConfig, deviceResource, dnsDao)
    private val refreshing = ConcurrentHashMap<String, Boolean>()
    private val logger get() = deviceResource.logger

    fun getDnUnitLocal(host: String): String? = dnUnitLogic.getDnUnitSet(host)

    fun getLocalAddressInfo(host: String): AddressInfo? =
        ipServiceLogic.getAddressInfo(host, deviceResource.deviceInfo.getCarrierName())

    /**
     * The usable addresses of [host] for [port]: not expired, not failed, of the current carrier,
     * with their InetAddress filled in; the one that answered last comes first. The entries are kept
     * per port, so that a connection result marks the address it was made to.
     */
    fun lookup(host: String, port: Int): List<IpInfo> {
        val addressInfo = getLocalAddressInfo(host) ?: return emptyList()
        val usable = addressInfo.ipList.filter { !it.isExpire && it.isAvailable() }.groupBy { it.ip }.map { (_, same) ->
            same.firstOrNull { it.port == port } ?: same.firstOrNull { it.port == 0 }?.also { it.port = port }
                ?: same[0].copy(port = port, _id = 0).also { addressInfo.ipList.add(it) }
        }
        return usable.sortedByDescending { it == addressInfo.latelyIp }.filter { info ->
            info.inetAddressList?.isNotEmpty() == true || runCatching {
                val addresses = InetAddress.getAllByName(info.ip).toList()
                info.inetAddress = addresses.first()
                info.inetAddressList = CopyOnWriteArrayList(addresses)
            }.isSuccess
        }
    }

    fun refreshDnUnitAndDnsList(host: String, delay: Boolean, sync: Boolean, refreshSet: Boolean): Boolean {
        val carrier = deviceResource.deviceInfo.getCarrierName()
        val addressInfo = ipServiceLogic.getAddressInfo(host, carrier) ?: AddressInfo(host, DnsType.TYPE_HTTP.value(), carrier)
        return refreshDnUnitAndDnsList(addressInfo, delay, sync, refreshSet)
    }

    /**
     * Asks the server again for the host's unit set and addresses; with [sync] false it runs on the
     * IO executor and returns false. True when the answer held a unit set and addresses.
     */
    fun refreshDnUnitAndDnsList(addressInfo: AddressInfo, delay: Boolean, sync: Boolean, refreshSet: Boolean): Boolean {
        if (!sync) {
            deviceResource.ioExecutor.execute { refresh(addressInfo, delay, refreshSet) }
            return false
        }
        return refresh(addressInfo, delay, refreshSet)
    }

    /** Stores a unit set that a GSLB command pushed. */
    fun directSave(host: String, dnUnitSet: String, expiredTime: Long, type: String, sync: Boolean): Boolean {
        if (host.isEmpty() || dnUnitSet.isEmpty()) {
            return false
        }
        logger.i(TAG, "directSave. host:$host, dnUnitSet:$dnUnitSet, expiredTime:$expiredTime, type:$type, sync:$sync")
        val save = { dnUnitLogic.save(host, dnUnitSet, expiredTime) }
        if (sync) save() else deviceResource.ioExecutor.execute { save() }
        return true
    }

    private fun refresh(addressInfo: AddressInfo, delay: Boolean, refreshSet: Boolean): Boolean {
        val key = addressInfo.host + addressInfo.carrier
        if (refreshing.putIfAbsent(key, true) != null) {
            return false
        }
        try {
            if (delay) {
                Thread.sleep(1000L)
            }
            val host = addressInfo.host
            val request = DnsServerRequest<Pair<String, List<IpInfo>>?>(PATH_DNS_LIST).apply {
                param["dn"] = host
                param["region"] = envVar.getRegion()
                param["adg"] = deviceResource.deviceInfo.adg()
                param["set"] = getDnUnitLocal(host).takeUnless { it.isNullOrEmpty() } ?: DomainUnitLogic.DISABLE_DN_UNITSET_VALUE
                param["refreshSet"] = refreshSet.toString()
                httpDnsConfig.aug().takeIf { it.isNotEmpty() }?.let { param["aug"] = it }
                parseAction = { response ->
                    statHelper?.reportHttpDns(response?.success == true, PATH_DNS_LIST, host, envVar.getRegion(),
                        deviceResource.deviceInfo.adg(), httpDnsConfig.aug(), response?.msg.default())
                    response?.takeIf { it.success }?.bodyText?.let { parse(addressInfo, it) }
                }
                checkAction = { it != null && it.second.isNotEmpty() }
            }
            val (dnUnitSet, ipList) = dnsServerClient?.call(request) ?: return false
            dnUnitLogic.save(host, dnUnitSet, 0)
            if (ipList.isNotEmpty()) {
                addressInfo.ipList = CopyOnWriteArrayList(ipList)
                addressInfo.latelyIp = null
                ipServiceLogic.saveAddressInfo(addressInfo)
                logger.d(TAG, "ip list of $host changed to ${ipList.map { it.ip }}")
            }
            return dnUnitSet.isNotBlank() && ipList.isNotEmpty()
        } finally {
            refreshing.remove(key)
        }
    }

    private fun parse(addressInfo: AddressInfo, body: String): Pair<String, List<IpInfo>>? {
        val lines = body.lines().filter { it.isNotBlank() }
        if (lines.isEmpty()) {
            logger.i(TAG, "body is empty")
            return null
        }
        val dnUnitSet = lines[0].trim()
        val ipList = lines.drop(1).mapNotNull { line ->
            val fields = line.trim().split(",").dropLastWhile { it.isEmpty() }
            val ip = fields.getOrNull(0)?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            // A short line gives the address alone, kept for an hour.
            val ttl = if (fields.size >= 5) fields[1].toLongOrNull() ?: return@mapNotNull null else DEFAULT_TTL
            val weight = if (fields.size >= 5) fields[2].toIntOrNull() ?: return@mapNotNull null else 0
            IpInfo(addressInfo.host, DnsType.TYPE_HTTP.value(), ttl, addressInfo.carrier, ip, weight = weight,
                dnUnitSet = if (httpDnsConfig.isEnableDnUnitSet) dnUnitSet else DomainUnitLogic.DISABLE_DN_UNITSET_VALUE)
        }
        return dnUnitSet to ipList
    }

    companion object {
        private const val TAG = "DnsCombineLogic"
        private const val PATH_DNS_LIST = "/v2/d"
        private const val DEFAULT_TTL = 60 * 60L
    }
}
