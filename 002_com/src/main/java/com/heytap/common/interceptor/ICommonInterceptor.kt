package com.heytap.common.interceptor

import com.heytap.common.bean.DnsRequest
import com.heytap.common.bean.DnsResponse

/** A step of the lookup chain: it may answer a request or hand it on to the next step. */
interface ICommonInterceptor {
    interface Chain {
        fun request(): DnsRequest

        fun proceed(request: DnsRequest): DnsResponse
    }
}
