package network

/**
 * An HTTP request of the cloud config, config download and HTTP DNS clients, handed to an
 * [app.update.api.Interceptor2]. Timeouts are in milliseconds; a negative one keeps the client's default.
 */
class CallRequest private constructor(
    val url: String,
    val headers: Map<String, String>,
    val connectTimeout: Int,
    val readTimeout: Int,
    val writeTimeout: Int,
) {
    class Builder {
        var url: String = ""
        val headers = LinkedHashMap<String, String>()
        private var timeouts = intArrayOf(-1, -1, -1)

        fun url(url: String): Builder = apply { this.url = url }

        fun addHeader(name: String, value: String): Builder = apply { headers[name] = value }

        fun timeouts(connectTimeout: Int, readTimeout: Int, writeTimeout: Int): Builder =
            apply { timeouts = intArrayOf(connectTimeout, readTimeout, writeTimeout) }

        fun build(): CallRequest = CallRequest(url, headers.toMap(), timeouts[0], timeouts[1], timeouts[2])
    }
}
