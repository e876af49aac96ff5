/*
 * Wraps request and response bodies in throttled wrappers that share the client's speedDispatcher
 * detector and manager, so upload and download bytes both pass through the limiter. When
 * enableSpeedLimit() is false the call goes through unchanged.
 */
package com.heytap.okhttp.extension

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import speed.ThrottledRequestBody
import speed.ThrottledResponseBody

/**
 * 限速拦截器
 *
 * 在 OkHttp 拦截器链中对请求体和响应体进行包装，实现上传和下载的流量限制。
 * 仅当 [OkHttpClient.enableSpeedLimit] 为 true 时生效。
 *
 * @param client OkHttp 客户端实例，用于获取限速配置
 */
internal class SpeedLimitInterceptor(
    private val client: OkHttpClient
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!client.enableSpeedLimit()) {
            return chain.proceed(chain.request())
        }
        var request: Request = chain.request()
        val requestBody = request.body
        // Requests without a body are sent as they are; for the rest the method is kept and only
        // the body is swapped.
        if (requestBody != null) {
            request = request
                .newBuilder()
                .method(
                    request.method,
                    ThrottledRequestBody(
                        requestBody,
                        client.speedDispatcher.speedDetector,
                        client.speedDispatcher.speedManager
                    )
                )
                .build()
                ?: request
        }
        var response = chain.proceed(request)
        val responseBody = response.body
        // The wrapper is added after proceed returns, so the limit applies while the caller reads
        // the body.
        if (responseBody != null) {
            response = response
                .newBuilder()
                .body(
                    ThrottledResponseBody(
                        responseBody,
                        client.speedDispatcher.speedDetector,
                        client.speedDispatcher.speedManager
                    )
                )
                .build()
                ?: response
        }
        return response
    }
}
