package com.heytap.nearx.net

/** The answer to an [IRequest]: status code, headers, body and, on failure, a message. */
class IResponse(val code: Int, val message: String = "", val header: Map<String, String> = emptyMap(),
                private val bodyBytes: ByteArray? = null) {
    fun isSuccess(): Boolean = code in 200..299

    fun body(): ByteArray? = bodyBytes
}
