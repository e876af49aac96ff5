package com.heytap.nearx.net

import java.net.HttpURLConnection
import java.net.URL

/** Sends the cloud config's requests; the app may hand in its own (e.g. over its OkHttp client). */
interface ICloudHttpClient {
    fun sendRequest(request: IRequest): IResponse

    companion object {
        /** Plain HttpURLConnection; a failure to connect is an answer with code -1. */
        val DEFAULT: ICloudHttpClient = object : ICloudHttpClient {
            override fun sendRequest(request: IRequest): IResponse {
                val connection = URL(request.url).openConnection() as HttpURLConnection
                return try {
                    connection.requestMethod = request.method
                    if (request.connectTimeout >= 0) connection.connectTimeout = request.connectTimeout
                    if (request.readTimeout >= 0) connection.readTimeout = request.readTimeout
                    request.header.forEach { (k, v) -> connection.setRequestProperty(k, v) }
                    request.body?.let { body ->
                        connection.doOutput = true
                        connection.outputStream.use { it.write(body) }
                    }
                    val code = connection.responseCode
                    val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                    val headers = connection.headerFields.filterKeys { it != null }.mapValues { it.value.joinToString(",") }
                    IResponse(code, connection.responseMessage ?: "", headers, stream?.use { it.readBytes() })
                } catch (e: Exception) {
                    IResponse(-1, e.toString())
                } finally {
                    connection.disconnect()
                }
            }
        }
    }
}
