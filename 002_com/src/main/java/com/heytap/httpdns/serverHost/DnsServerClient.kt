/*
 * Queries DNS servers by trying hosts from DnsServerHostGet one at a time, chosen by weight, until
 * the request's check accepts a parsed result. If none is accepted, it falls back to a last host
 * addressed directly. requestAction builds each GET URL from host, path and params and adds fixed,
 * package, GSLB-key and per-request headers. It then sends the request through the trace
 * interceptor when one is present. The optional GSLB key getter and saver are shared across calls:
 * the getter supplies the outgoing key and the saver receives the key each server returns.
 */
package com.heytap.httpdns.serverHost

import com.heytap.common.Logger
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.net.UrlBuilder
import util.WeightedPicker
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HeaderField
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.trace.IAppTrace
import java.io.IOException

class DnsServerClient(
    val env: EnvironmentVariant,
    val logger: Logger?,
    val appTrace: IAppTrace?,
    private val hostContainer: DnsServerHostGet
) {
    /**
     * Both callbacks are optional; when unset, no key header is sent and keys in responses are
     * ignored.
     */
    var tapGlsbKeyGet: (() -> String)? = null
    var tapGlsbKeySave: ((tapGlsb: String?) -> Unit)? = null
    fun setGlsbKeyGet(tapGlsb: () -> String) {
        tapGlsbKeyGet = tapGlsb
    }

    fun setGlsbKeySave(tapGlsb: (tapGlsb: String?) -> Unit) {
        tapGlsbKeySave = tapGlsb
    }

    fun <RESULT> call(request: DnsServerRequest<RESULT>): RESULT? {
        val hostList = hostContainer.hostListInner.toMutableList()
        var response: ServerHostResponse? = null
        if (!hostList.isNullOrEmpty()) {
            while (hostList.size > 0) {
                // Each pass picks by weight among the hosts not yet tried and removes the pick, so
                // with three hosts at most three requests run before the fallback.
                val entity = WeightedPicker.pickWeighted(ArrayList<app.update.api.Weighted>(hostList)) as ServerHostInfo
                hostList.remove(entity)
                val realHost = hostContainer.createRealHost(entity)
                // A null real host skips the entry; otherwise first is the URL host and second the
                // Host header value.
                realHost?.apply {
                    response = requestAction(reqHost = first, headerHost = second, request = request)
                    val result = request.parseAction?.invoke(response)
                    // checkAction must be set here; a rejected result moves on to the next host.
                    if (request.checkAction!!.invoke(result)) {
                        return result
                    }
                }
            }
        }
        // Reached when the list is empty or every result was rejected; the fallback request
        // carries no Host header.
        val lastHost = hostContainer.lastHostInner
        if (lastHost.isNotEmpty()) {
            logger?.d(TAG, "get $lastHost ip info is null and retry use domain ")
            response = requestAction(reqHost = lastHost, headerHost = null, request = request)
        }
        // Without a last host, this parses the final rejected response, or null when no request
        // was made at all.
        return request.parseAction?.invoke(response)
    }

    private fun <RESULT> requestAction(
        reqHost: String,
        headerHost: String?,
        request: DnsServerRequest<RESULT>
    ): ServerHostResponse {
        val sb = StringBuilder()
        sb.append(reqHost).append(request.path)
        val urlStr = sb.toString()
        val urlBuilder = UrlBuilder.newBuilder(urlStr)
        val paramMap = request.param
        paramMap.forEach { (key, value) -> urlBuilder.addParam(key, value) }
        val url = urlBuilder.build()
        val requestBuilder = IRequest.Builder()
            .url(url)
        headerHost?.apply {
            //添加host
            requestBuilder.addHeader("Host", this)
        }
        requestBuilder.addHeader("Connection", "Close")
        //添加安全校验字段
        requestBuilder.addHeader(
            ServerConstants.SecuritySign.SECURITY_HEADER_KEY,
            ServerConstants.SecuritySign.SECURITY_HEADER_VALUE
        )
        requestBuilder.addHeader(
            HeaderField.PACKAGE_NAME,
            HeyCenter.getService(IApkInfo::class.java)!!.packageName()
        )
        // The getter is invoked again for every request.
        tapGlsbKeyGet?.let {
            val get = it.invoke()
            requestBuilder.addHeader(HeaderField.TAP_GSLB_KEY, get)
        }
        val headers = request.header
        headers.forEach { (key, value) -> requestBuilder.addHeader(key, value) }
        //超时时间设置
        requestBuilder.setTimeOut(TIMT_OUT_MILL, TIMT_OUT_MILL, TIMT_OUT_MILL)
        logger?.d(
            TAG,
            "request dns server: " + urlBuilder.build() + " ," +
                "header:" + requestBuilder.getHeader() + ", " +
                "hostInHeader:" + headerHost + ", " +
                "fast:true"
        )
        //发起请求
        try {
            val iResponse = requestBuilder.build().sendRequest()

            // The saver is called after every send that does not throw, with null when the
            // response or its key header is missing.
            tapGlsbKeySave?.apply {
                val tapGsm = iResponse?.header?.get(HeaderField.TAP_GSLB_KEY)
                this(tapGsm)
            }
            return ServerHostResponse.checkResponseValid(TAG, url, iResponse, request.checkSign, env, logger)
        } catch (e: Exception) {
            logger?.d(TAG, "dns server failed $e")
            // Failures become an invalid response instead of an exception, which lets call()
            // continue to the next host.
            return ServerHostResponse(null, false, null, e.toString())
        }
    }

    companion object {
        const val TAG = "DnsServerHost.Client"
        const val TIMT_OUT_MILL = 2000
    }

    @Throws(IOException::class)
    fun IRequest.sendRequest(): IResponse? {
        val requestService = HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler
        val method = "GET"
        val response = appTrace?.interceptor(
            this,
            method
        ) { requestService.doRequest(this) }
        // Falls back to a direct doRequest when there is no trace or the interceptor yields null.
        return response ?: requestService.doRequest(this)
    }
}
