package com.heytap.okhttp.extension

import com.heytap.common.iinterface.IRequestHandler
import com.heytap.nearx.net.ICloudHttpClient
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse

/** The cloud config's HTTP client, sending each request through the registered [IRequestHandler]. */
class CloudHttpClient(private val requestHandler: IRequestHandler) : ICloudHttpClient {
    override fun sendRequest(request: IRequest): IResponse = requestHandler.doRequest(request)
}
