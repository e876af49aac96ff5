package com.heytap.common.interceptor

import com.heytap.common.bean.DnsResponse

/** A lookup interceptor that a client adds to its HeyCenter. */
interface IDnsInterceptor : ICommonInterceptor {
    fun intercept(chain: ICommonInterceptor.Chain): DnsResponse
}
