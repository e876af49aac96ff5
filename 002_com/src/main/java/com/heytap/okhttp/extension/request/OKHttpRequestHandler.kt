package com.heytap.okhttp.extension.request

import com.heytap.common.iinterface.IRequestHandler
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/** Sends an [IRequest] through OkHttp, with the request's own timeouts where it sets them. */
class OKHttpRequestHandler(private val client: OkHttpClient = OkHttpClient()) : IRequestHandler {
    override fun doRequest(request: IRequest): IResponse {
        val builder = client.newBuilder()
        if (request.connectTimeout >= 0) builder.connectTimeout(request.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
        if (request.readTimeout >= 0) builder.readTimeout(request.readTimeout.toLong(), TimeUnit.MILLISECONDS)
        if (request.writeTimeout >= 0) builder.writeTimeout(request.writeTimeout.toLong(), TimeUnit.MILLISECONDS)
        val httpRequest = Request.Builder().url(request.url).apply {
            request.header.forEach { (key, value) -> header(key, value) }
            request.body?.let { post(it.toRequestBody()) }
        }.build()
        builder.build().newCall(httpRequest).execute().use { response ->
            // Header names are matched without regard to case, as HTTP has them.
            val headers = response.headers.names().associateWithTo(java.util.TreeMap(String.CASE_INSENSITIVE_ORDER)) { response.header(it).orEmpty() }
            return IResponse(response.code, response.message, headers, response.body?.bytes())
        }
    }
}
