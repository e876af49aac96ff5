package com.heytap.httpdns.webkit.extension.internal

import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook
import com.heytap.httpdns.webkit.extension.util.IHttpHandler
import com.heytap.nearx.net.IRequest

// The DNS kit's public settings (ConfigNearX) turned into the types of the HTTP DNS client. A
// setting left unset takes the client's default.

internal fun DnsLogLevel?.toLogLevel(): LogLevel =
    if (this == null) LogLevel.LEVEL_WARNING else LogLevel.valueOf(name)

internal fun DnsEnv?.toEnv(): ApiEnv = if (this == null) ApiEnv.RELEASE else ApiEnv.valueOf(name)

internal fun IDnsLogHook.toLogHook(): Logger.ILogHook {
    val hook = this
    return object : Logger.ILogHook {
        override fun d(tag: String, format: String, throwable: Throwable?) = hook.d(tag, format, throwable)
        override fun e(tag: String, format: String, throwable: Throwable?) = hook.e(tag, format, throwable)
        override fun i(tag: String, format: String, throwable: Throwable?) = hook.i(tag, format, throwable)
        override fun v(tag: String, format: String, throwable: Throwable?) = hook.v(tag, format, throwable)
        override fun w(tag: String, format: String, throwable: Throwable?) = hook.w(tag, format, throwable)
    }
}

internal fun IHttpHandler.toIRequestHandler(): IRequestHandler {
    val handler = this
    return object : IRequestHandler {
        override fun doRequest(request: IRequest) = handler.doRequest(request)
    }
}
