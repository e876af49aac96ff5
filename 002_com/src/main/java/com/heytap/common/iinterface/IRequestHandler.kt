package com.heytap.common.iinterface

import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse

/** Sends an [IRequest] and gives its answer; the HTTP DNS and cloud config clients send through it. */
interface IRequestHandler {
    fun doRequest(request: IRequest): IResponse
}
