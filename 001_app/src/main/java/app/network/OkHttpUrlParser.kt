package app.network

import app.update.api.ResourceSource
import app.url.ParsedUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.internal.canParseAsIpAddress

class OkHttpUrlParser : ResourceSource {
    override fun isCached(host: String): Boolean {
        return host.canParseAsIpAddress()
    }

    override fun getResource(resAddress: String): ParsedUrl? {
        return try {
            val httpUrl = resAddress.toHttpUrl()
            ParsedUrl(
                httpUrl.scheme,
                httpUrl.username,
                httpUrl.password,
                httpUrl.host,
                httpUrl.port,
                httpUrl.pathSegments,
                httpUrl.query,
                httpUrl.fragment,
                httpUrl.toString()
            )
        } catch (e: Exception) {
            // Any parse failure, such as a missing or unsupported scheme, gives null instead of an
            // exception.
            null
        }
    }
}
