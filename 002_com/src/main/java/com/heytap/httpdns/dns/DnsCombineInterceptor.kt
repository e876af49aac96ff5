package com.heytap.httpdns.dns

import com.heytap.common.Logger
import com.heytap.common.bean.DnsResponse
import com.heytap.common.interceptor.ICommonInterceptor
import com.heytap.common.interceptor.IDnsInterceptor
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsLogic
import com.heytap.httpdns.env.DnsRequestConstant
import okhttp3.httpdns.IpInfo
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Answers white-listed hosts from the HTTP DNS addresses (pulled at once when none is stored),
 * other hosts from the all-net HTTP DNS when it is enabled; hosts forced to local DNS, and lookups
 * that found nothing, go on down the chain.
 */
class DnsCombineInterceptor(
    private val dnsCombineLogic: DnsCombineLogic,
    private val logger: Logger? = null,
    private val allnetEnable: Boolean = false
) : IDnsInterceptor {

    override fun intercept(chain: ICommonInterceptor.Chain): DnsResponse {
        val request = chain.request()
        if (request.getBoolean(DnsRequestConstant.FORCE_LOCAL)) {
            logger?.d(TAG, "domain force local dns")
            return chain.proceed(request)
        }
        val host = request.dnsIndex.host
        val port = request.dnsIndex.port ?: DEFAULT_PORT
        val list: List<IpInfo> = when {
            request.getBoolean(DnsRequestConstant.HOST_IN_WHITE_LIST) ->
                dnsCombineLogic.lookup(host, port).ifEmpty {
                    logger?.d(TAG, "pull dns unit and ip list sync for $host")
                    dnsCombineLogic.refreshDnUnitAndDnsList(host, false, true, true)
                    dnsCombineLogic.lookup(host, port)
                }
            allnetEnable -> AllnetHttpDnsLogic.getDnsList(host, request.url, false).orEmpty().filter { info ->
                runCatching { InetAddress.getByName(info.ip) }.getOrNull()?.let {
                    info.inetAddress = it
                    info.inetAddressList = CopyOnWriteArrayList(listOf(it))
                } != null
            }
            else -> emptyList()
        }
        return if (list.isEmpty()) chain.proceed(request) else DnsResponse(request, list)
    }

    companion object {
        private const val TAG = "DnsCombineInterceptor"
        private const val DEFAULT_PORT = 80
    }
}
