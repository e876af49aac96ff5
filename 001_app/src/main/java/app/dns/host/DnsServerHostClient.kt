/*
 * Tries DNS servers in turn and returns the first result whose parsed response passes the
 * request's validator. requestWithFallback first draws weighted entries from the configured server
 * host provider. It then tries one locally configured host, and then a list of backup hosts. Every
 * attempt goes through sendRequest, which builds the URL and headers, stores the key the server
 * sends back and wraps the outcome in an AccountCacheStore. executeRequest performs the call and
 * lets the optional interceptor handle it first. DeviceResource keeps the key header and the
 * per-URL version values between calls.
 */
package app.dns.host

import android.util.Pair
import app.common.AppUtils
import app.services2.ServiceLocator
import app.update.api.AppInfoProvider
import app.update.api.Interceptor2
import app.update.api.ResourceSource
import utils.CommonUtils
import util.WeightedPicker
import com.heytap.httpdns.serverHost.ServerHostInfo
import java.io.IOException
import network.CallRequest
import network.CallResponse

class DnsServerHostClient(
    val env: ApiEnv,
    val logger: Logger2?,
    val interceptor: TraceUploader?,
    val config: ApiHostHolder,
    val deviceResource: DeviceResource,
) {
    /**
     * Each stage returns as soon as resultValidator accepts the parser's output. A missing parser
     * or validator makes every attempt count as failed, so control moves on to the next stage.
     */
    fun <RESULT> requestWithFallback(request: RequestParams<RESULT>): RESULT? {
        val serverHostList: List<ServerHostInfo> =
            config.config.serverHostProvider?.invoke(config.apiHost.value) ?: mutableListOf()
        // The copy lets picked entries be removed so each is tried at most once; the entries
        // themselves are shared, so a port set below stays on the object.
        val orderedList = serverHostList.toMutableList()
        if (orderedList.isNotEmpty()) {
            while (orderedList.size > 0) {
                val pickItem = WeightedPicker.pickWeighted(orderedList)!!
                orderedList.remove(pickItem)
                val targetServer: kotlin.Pair<String, String>?
                if (AppUtils.orZero(pickItem.host?.length) == 0) {
                    targetServer = null
                } else if (CommonUtils.isValidAddress(pickItem.host)) {
                    targetServer = run {
                        val serviceFilter by ServiceLocator.lazyService<ResourceSource>()
                        val filterInfo = serviceFilter?.getResource(pickItem.presetHost)

                        if (filterInfo != null) {
                            val filterInfoPort = filterInfo.port
                            if (filterInfoPort > 0) {
                                pickItem.port = filterInfoPort
                            }
                        }
                        if (pickItem.port == 0) {
                            pickItem.port = if ("https" == pickItem.scheme) 443 else 80
                        }
                        // The value falls back to "" rather than null, so sendRequest still adds a
                        // Host header for address targets.
                        val presetHost = filterInfo?.hostHeader ?: ""
                        kotlin.Pair(
                            "${pickItem.scheme}://${pickItem.host}:${pickItem.port}",
                            presetHost
                        )
                    }
                } else {
                    // Name hosts are used without a port and with an empty host header value.
                    targetServer = kotlin.Pair("${pickItem.scheme}://${pickItem.host}", "")
                }
                if (targetServer != null) {
                    val response = sendRequest(
                        targetServer.first,
                        targetServer.second,
                        request
                    )
                    val parsedData = request.resultParser?.invoke(response)
                    val isSuccess = request.resultValidator?.invoke(parsedData) == true
                    if (isSuccess) {
                        return parsedData
                    }
                }
            }
        }

        var targetHost: RESULT? = null
        // Stage two makes one direct request to a single host, taken from packageName in test
        // environments and from region otherwise; a null from either becomes "" and skips the
        // stage.
        val localHost = if (config.env.isTest) {
            config.config.packageName?.invoke()
        } else {
            config.config.region?.invoke()
        } ?: ""
        if (localHost.isNotEmpty()) {
            logger?.d(
                "DnsServerHost.Client",
                "get $localHost ip info is null and retry use domain "
            )
            // Here the host string is the whole base URL, and null means no Host header is sent.
            val response = sendRequest(localHost, null, request)
            targetHost = request.resultParser?.invoke(response)
            val isSuccess = request.resultValidator?.invoke(targetHost) == true
            if (isSuccess) {
                return targetHost
            }
        }

        // Stage three tries each non-empty backup host with the scheme and host header of the
        // resource found for localHost, not for the backup host; if there is no such resource,
        // every backup is skipped.
        val backupHosts: List<String> = config.config.hostListProvider?.invoke() ?: mutableListOf()
        if (backupHosts.isNotEmpty()) {
            for (host in backupHosts) {
                if (!host.isNullOrEmpty()) {
                    val serviceFilter by ServiceLocator.lazyService<ResourceSource>()
                    val filterInfo = serviceFilter?.getResource(localHost)
                    if (filterInfo != null) {
                        val response = sendRequest(
                            "${filterInfo.scheme}://${host}",
                            filterInfo.hostHeader,
                            request
                        )
                        targetHost = request.resultParser?.invoke(response)
                        val isSuccess = request.resultValidator?.invoke(targetHost) == true
                        if (isSuccess) {
                            return targetHost
                        }
                    }
                }
            }
        }
        // Reached only when nothing validated: returns the last parsed result from stage two or
        // three even though it was rejected, or null if neither stage sent a request.
        return targetHost
    }

    /**
     * Exceptions from executing the call or reading its response are caught and turned into an
     * AccountCacheStore with null code and response and the exception text as its message.
     */
    fun <RESULT> sendRequest(
        baseUrl: String?,
        host: String?,
        request: RequestParams<RESULT>
    ): AccountCacheStore {
        val url = baseUrl + request.path
        val urlBuilder = UrlBuilder(url)
        // Entries of request.headers become query parameters on the URL, not HTTP headers; entries
        // with null or empty keys are dropped.
        for ((key, value) in request.headers) {
            if (!key.isNullOrEmpty()) {
                urlBuilder.queryParams.add(Pair(key, value))
            }
        }
        val httpUrl = urlBuilder.build()
        val httpRequest = CallRequest.Builder().apply {
            url(httpUrl)
            if (host != null) {
                addHeader("Host", host)
            }
            addHeader("Connection", "Close")
            addHeader("Accept-Security", "v2")
            val appInfoProvider by ServiceLocator.lazyService<AppInfoProvider>()
            addHeader("Package-Name", appInfoProvider!!.getPackageName())
            // With followRedirects set, TAP-GSLB carries the stored version for this exact base
            // URL and then the global version, both defaulting to 0, so it is "0,0" before
            // anything is saved.
            if (request.followRedirects) {
                val key = "gslb_cmd_ver_host_$baseUrl"
                val prefs = deviceResource.prefs
                val ver = prefs.getLong(key, 0L)
                val global = prefs.getLong("gslb_cmd_ver_global", 0L)
                addHeader("TAP-GSLB", "$ver,$global")
            } else {
                addHeader("TAP-GSLB-KEY", deviceResource.load())
            }
            // baseHeaders are added after all the fixed headers.
            for ((key, value) in request.baseHeaders) {
                addHeader(key, value)
            }

            this.timeouts(2000, 2000, 2000)
        }
        logger?.d(
            "DnsServerHost.Client",
            "request dns server: ${httpUrl}" +
                    " ,header:${httpRequest.headers}" +
                    ", hostInHeader:${host}" +
                    ", fast:true"
        )
        try {
            val response = executeRequest(httpRequest.build())
            val responseHeaders = response.headers
            val gslb = responseHeaders?.get("TAP-GSLB-KEY")
            // Stores whatever key the server returned, which is null when the header is absent.
            deviceResource.update(gslb)
            return AccountCacheStore.create(
                "DnsServerHost.Client", httpUrl,
                response, request.shouldCache, env, logger,
            )
        } catch (e: Exception) {
            logger?.d("DnsServerHost.Client", "dns server failed " + e)
            return AccountCacheStore(
                code = null,
                hitCache = false,
                response = null,
                message = e.toString()
            )
        }
    }

    /**
     * Lets the interceptor handle the call first. If it returns null, the request is sent
     * directly, so doRequest can run twice when the interceptor invoked its lambda and still
     * returned null.
     */
    @Throws(IOException::class)
    fun executeRequest(request: CallRequest): CallResponse {
        val requestService by ServiceLocator.lazyService<Interceptor2>()
        val requestHandler = requestService as Interceptor2
        var response: CallResponse
        if (interceptor != null) {
            val interceptorResponse = interceptor.intercept(request) { interceptor ->
                requestHandler.doRequest(request)
            }
            if (interceptorResponse != null) {
                return interceptorResponse
            }
        }
        response = requestHandler.doRequest(request)
        return response
    }
}
