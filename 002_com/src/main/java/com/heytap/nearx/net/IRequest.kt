package com.heytap.nearx.net

/**
 * An HTTP request of the cloud config and HTTP DNS clients: a GET, or a POST when it has a body.
 * Timeouts are in milliseconds; a negative one keeps the client's default.
 */
class IRequest private constructor(
        val url: String,
        val header: Map<String, String>,
        val body: ByteArray?,
        val connectTimeout: Int,
        val readTimeout: Int,
        val writeTimeout: Int
) {
    val method: String get() = if (body == null) "GET" else "POST"

    class Builder {
        private var url = ""
        private val header = LinkedHashMap<String, String>()
        private var body: ByteArray? = null
        private var timeouts = intArrayOf(-1, -1, -1)

        fun url(url: String): Builder = apply { this.url = url }

        fun addHeader(key: String, value: String): Builder = apply { header[key] = value }

        fun body(body: ByteArray): Builder = apply { this.body = body }

        fun setTimeOut(connectTimeout: Int, readTimeout: Int, writeTimeout: Int): Builder =
                apply { timeouts = intArrayOf(connectTimeout, readTimeout, writeTimeout) }

        fun getHeader(): Map<String, String> = header

        fun build(): IRequest = IRequest(url, header.toMap(), body, timeouts[0], timeouts[1], timeouts[2])
    }
}
