/*
 * Returns a new connection.ConnectionRequestDispatcherImpl as the StreamRequestBase on every build
 * call. That class is imported under the alias ConnectionRequestDispatcher.
 */
package com.oplus.peldato.connection

import androidx.annotation.Keep
import connection.ConnectionRequestDispatcherImpl as ConnectionRequestDispatcher
import app.dispatch.StreamBuilder
import app.dispatch.StreamRequestBase

/**
 * 创建数据链路请求工厂
 */
@Keep
class ConnectionRequestDispatcherFactoryImpl : StreamBuilder {
    override fun build(): StreamRequestBase {
        return ConnectionRequestDispatcher()
    }
}
