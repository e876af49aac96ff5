package com.heytap.trace

import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse

/** Traces a request: runs [chain] (the real send) around its own bookkeeping and gives the answer. */
interface IAppTrace {
    fun interceptor(request: IRequest, method: String, chain: () -> IResponse): IResponse?
}
