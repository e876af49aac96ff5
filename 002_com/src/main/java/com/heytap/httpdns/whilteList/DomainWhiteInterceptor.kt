/*
 * Flags each DNS request from DomainWhiteLogic before passing it on through the interceptor chain,
 * choosing between forced local resolution and white-list marking.
 */
package com.heytap.httpdns.whilteList

import com.heytap.common.Logger
import com.heytap.common.bean.DnsRequest
import com.heytap.common.bean.DnsResponse
import com.heytap.common.interceptor.ICommonInterceptor
import com.heytap.common.interceptor.IDnsInterceptor
import com.heytap.httpdns.env.DnsRequestConstant

class DomainWhiteInterceptor(
    private val whiteDnsLogic: DomainWhiteLogic,
    private val logger: Logger? = null
) : IDnsInterceptor {

    companion object {
        const val TAG = "DomainWhiteInterceptor"
    }

    override fun intercept(chain: ICommonInterceptor.Chain): DnsResponse {
        val request: DnsRequest = chain.request()
        val host = request.dnsIndex.host
        // A forced-local host returns early: only FORCE_LOCAL is set, and HOST_IN_WHITE_LIST is
        // never written for it.
        whiteDnsLogic.isForceLocalDns(host).also {
            if (it) {
                request.putBoolean(DnsRequestConstant.FORCE_LOCAL, it)
                logger?.d(TAG, "force local dns :$host")
                return chain.proceed(request)
            }
        }
        // Every other host gets HOST_IN_WHITE_LIST set to true or false, and both outcomes proceed
        // down the chain; a miss only adds a log line.
        whiteDnsLogic.inDnList(host).let {
            request.putBoolean(DnsRequestConstant.HOST_IN_WHITE_LIST, it)
            if (!it) {
                logger?.d(TAG, ":$host not in white list")
            }
            return chain.proceed(request)
        }
    }
}
