/*
 * Records the outcome of each call through ConfigStore. After the chain returns, the status code
 * decides whether the call counts as available. On a connect failure or a timeout, whether thrown
 * directly or wrapped in a RouteException, the call is recorded as unavailable before the
 * exception is rethrown. checkResponse and every catch branch lead into reportFailure.
 * reportFailure writes only when the service locator supplies a ConfigStore and an
 * UpdateInfoProvider whose isForced() is true. The interceptor keeps no state of its own.
 */
package com.heytap.okhttp.extension

import app.update.api.ConfigStore
import app.update.api.UpdateInfoProvider
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RouteException
import request.RequestTag
import app.services2.ServiceLocator
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * 请求结果上报拦截器
 *
 * 每次响应以及连接异常、超时时，把域名、端口、IP、结果标记和说明
 * 通过 [ConfigStore] 记录下来（仅在 [UpdateInfoProvider] 开启时）。
 *
 * @param config 服务注册表，用于获取配置存储和其他依赖
 */
internal class FailureReportingInterceptor(
    private val config: ServiceLocator?
) : Interceptor {

    /**
     * 拦截处理
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            // checkResponse runs only when a response comes back; a thrown exception skips it and
            // goes to the catch clauses below.
            val response: Response = chain.proceed(request)
            checkResponse(request, response)
            return response
        } catch (e: ConnectException) {
            reportFailure(request, e.toString() ?: "", false)
            // Recording does not swallow the exception; rethrowing lets outer interceptors and the
            // caller still see the failure.
            throw e
        } catch (e: SocketTimeoutException) {
            config?.settings?.warn(
                "SpecialConnectionStub",
                "will mark failed when SocketTimeoutException"
            )
            reportFailure(request, e.toString() ?: "", false)
            throw e
        } catch (e: RouteException) {
            val originalCause = e.cause
            // A RouteException is recorded only when its cause is a connect error or a timeout;
            // any other cause is rethrown with no record.
            if (originalCause != null && (originalCause is ConnectException || originalCause is SocketTimeoutException)) {
                reportFailure(request, e.toString() ?: "", false)
            }
            throw e
        }
    }

    /**
     * 按响应码上报结果：399 与 501~504 记为失败，其余记为可用
     */
    fun checkResponse(request: Request, response: Response) {
        val rspCode = response.code
        // For example, 503 and 399 give false, while 200, 404 and 500 give true, because only the
        // listed codes count as failures.
        val available = when (rspCode) {
            501,
            502,
            503,
            504 -> false

            399 -> false
            else -> true
        }

        // Every returned response produces a record, including successful ones, with the status
        // code as its message.
        reportFailure(
            request,
            "rsp code $rspCode",
            available
        )
    }

    /**
     * 上报请求结果
     *
     * 通过 [ConfigStore] 记录域名、端口、请求标签中的 IP、结果标记和说明。
     *
     * @param request 原始请求
     * @param retryMsg 说明信息
     * @param available 是否记为可用
     */
    fun reportFailure(
        request: Request,
        retryMsg: String,
        available: Boolean
    ) {
        val resolveMapper = config?.get(UpdateInfoProvider::class.java)
        val tag = request.tag(RequestTag::class.java)
        val pool = config?.get(ConfigStore::class.java)
        // With a null service locator both lookups are null, so the call writes nothing; a request
        // without a RequestTag is recorded with an empty IP.
        if (resolveMapper != null && resolveMapper.isForced() && pool != null) {
            pool.saveRecord(
                request.url.host,
                request.url.port,
                tag?.ip ?: "",
                available,
                retryMsg
            )
        }
    }
}
