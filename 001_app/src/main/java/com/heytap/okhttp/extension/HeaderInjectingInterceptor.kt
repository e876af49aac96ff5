/*
 * Adds headers from the service locator's observers to each outgoing request. After the response
 * arrives, it gives each handler the original URL and a lookup into the response headers. It then
 * passes the response through ResponseUtils.filterTapConfigHeader together with the
 * TAP-APP-CONF-VER value injected for this call. That value moves from injectRequestHeaders to
 * intercept through a per-thread holder. intercept clears the holder before injecting and copies
 * it out before calling down the chain, so later writes on the same thread do not change the value
 * used for this response. Failures are logged and rethrown unchanged.
 */
package com.heytap.okhttp.extension

import logging.Logger2
import mapping.ResponseUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import q00.w_2
import app.services2.ServiceLocator
import app.codec.CommonUtils

/**
 * 请求前注入请求头，响应后分发响应头
 *
 * 在请求发出前，从各请求头提供者获取请求头写入请求；
 * 收到响应后，把读取响应头的方法交给各处理者。
 *
 * @param config 服务注册表，提供请求头提供者、响应头处理者和日志
 */
internal class HeaderInjectingInterceptor(
    private val config: ServiceLocator?
) : Interceptor {

    /**
     * The logger is looked up lazily on first use and may be null, so every log call below is
     * null-safe.
     */
    private val logger: Lazy<Logger2?> = CommonUtils.lazyInit {
        config?.settings
    }

    /**
     * Per-thread storage lets calls running on different threads each keep their own injected
     * version.
     */
    private val tapConfVersionHolder = ThreadLocal<String>()

    // 当前线程最近一次注入的 TAP-APP-CONF-VER 值
    private var tapConfVersion: String
        get() = tapConfVersionHolder.get() ?: ""
        set(value) = tapConfVersionHolder.set(value)

    /**
     * 拦截处理
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestTag = CommonUtils.getAttachInfo(originalRequest)
        // A request without attach info gets headers injected; only an explicit false in its tag
        // skips injection.
        val allowInjection = requestTag?.injectHeaders ?: true
        // The reset keeps a value left by an earlier call on this thread from being reused when
        // injection is skipped or no provider supplies the header.
        tapConfVersion = ""
        val processedRequest = if (allowInjection && config != null) {
            injectRequestHeaders(originalRequest)
        } else {
            originalRequest
        }
        val requestConfVersion = tapConfVersion

        logger.value?.debug(
            "SpecialCallServerStub",
            "request online : url:${processedRequest.url},\n "
        )
        logger.value?.debug(
            "SpecialCallServerStub",
            "request online:host${processedRequest.url.host} \n headers ${processedRequest.headers}"
        )

        try {
            val response = chain.proceed(processedRequest)
            if (config != null) {
                // Handlers get the original URL, not the rewritten one, and their lambda reads
                // headers from the response before it is filtered.
                val dispatchers = config.handlers
                if (dispatchers != null) {
                    for (dispatcher in dispatchers) {
                        dispatcher.dispatch(originalRequest.url.toString()) { headerName: String ->
                            response.header(headerName)
                        }
                    }
                }
            }

            // requestConfVersion holds the value injected for this request, or "" if injection
            // was skipped.
            val returnResponse = ResponseUtils.filterTapConfigHeader(response, requestConfVersion)

            logger.value?.debug(
                "SpecialCallServerStub",
                "response online : code:" + returnResponse.code + " ,url:" + originalRequest.url
            )
            logger.value?.debug(
                "SpecialCallServerStub",
                "response online: host:" + originalRequest.url.host + ",headers:" + returnResponse.headers
            )
            return returnResponse
        } catch (e: Throwable) {
            // A failure from the chain or from any handler is logged at info level and then
            // rethrown as is.
            logger.value?.info("SpecialCallServerStub", "call server failed", e)
            throw e
        }
    }

    /**
     * 用各请求头提供者返回的请求头改写请求
     *
     * 值为空时移除该请求头；TAP-APP-CONF-VER 的值记录到 [tapConfVersion]，
     * 并与请求中已有的同名值以逗号合并；其余直接设置。
     */
    private fun injectRequestHeaders(originalRequest: Request): Request {
        val requestBuilder = originalRequest.newBuilder()
        // Without observers the request is returned untouched and the builder is discarded.
        val headerProviders = config?.observers ?: return originalRequest

        for (provider in headerProviders) {
            val headers = provider.getHeaders(originalRequest.url.toString())
            for ((key, value) in headers) {
                // An empty value removes the header, which also drops any value set by an earlier
                // provider or carried by the original request.
                if (value.length == 0) {
                    requestBuilder.removeHeader(key)
                } else {
                    if ("TAP-APP-CONF-VER" == key) {
                        tapConfVersion = value

                        // 1、备份原来已经存在的 header
                        val backHeader = w_2.q0(originalRequest.headers.values(key))
                        // 2、把要设置的 header 合并到原来的 header
                        val newValue = StringBuilder()
                        // The merge reads values from the original request, not from the builder.
                        // For example, a provider value "5" with original values "3" and "4" gives
                        // "5,3,4". A value from an earlier provider for the same key is replaced,
                        // not merged.
                        newValue.append(value)
                        if (backHeader.isNotEmpty()) {
                            for (s in backHeader) {
                                newValue.append(",").append(s)
                            }
                        }
                        // 3、设置 header
                        requestBuilder.header(key, newValue.toString())
                    } else {
                        // header() replaces any value already on the builder, so when several
                        // providers set the same key, the last one wins.
                        requestBuilder.header(key, value)
                    }
                }
            }
        }
        return requestBuilder.build() ?: originalRequest
    }
}
