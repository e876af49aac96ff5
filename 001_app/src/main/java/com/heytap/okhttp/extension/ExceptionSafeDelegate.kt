package com.heytap.okhttp.extension

import app.update.api.Interceptor2
import call.CallFactoryDelegate
import network.CallRequest
import network.CallResponse

/**
 * 调用委托类
 *
 * 将调用请求转交给 [Interceptor2] 处理。
 *
 * @param delegate 实际处理调用的 Interceptor2
 */
internal class ExceptionSafeDelegate(
    private val delegate: Interceptor2
) : CallFactoryDelegate {

    /**
     * 将请求交给 [delegate] 处理并返回其结果，异常原样抛出
     *
     * @param request 调用请求
     * @return 调用响应
     */
    override fun proceed(request: CallRequest?): CallResponse {
        // Nothing is caught here, so exceptions from intercept reach the caller unchanged.
        return delegate.intercept(request)
    }
}
