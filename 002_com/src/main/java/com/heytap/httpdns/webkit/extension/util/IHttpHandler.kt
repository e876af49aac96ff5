package com.heytap.httpdns.webkit.extension.util

import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse

/** The app's HTTP client, handed in through ConfigNearX: the DNS kit sends its server requests through it. */
interface IHttpHandler {
    fun doRequest(request: IRequest): IResponse
}
