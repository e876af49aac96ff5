package com.heytap.common.net

import java.net.URLEncoder

/** Appends URL-encoded query parameters to a URL. */
class UrlBuilder private constructor(private val url: String) {
    private val params = LinkedHashMap<String, String>()

    fun addParam(key: String, value: String): UrlBuilder = apply { params[key] = value }

    fun build(): String {
        if (params.isEmpty()) return url
        val query = params.entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
        }
        return url + (if (url.contains('?')) "&" else "?") + query
    }

    companion object {
        fun newBuilder(url: String): UrlBuilder = UrlBuilder(url)
    }
}
