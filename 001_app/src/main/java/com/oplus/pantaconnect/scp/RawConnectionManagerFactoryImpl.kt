/*
 * Supplies RawConnectionManagerImpl as the RawConnectionManager; because it is returned by name
 * without a constructor call, every build returns the same single instance.
 */
package com.oplus.pantaconnect.scp

import androidx.annotation.Keep
import connection.raw.RawConnectionManager
import connection.raw.RawConnectionManagerBuilder
import scp.RawConnectionManagerImpl

/**
 * 原始连接工厂具体实现
 */
@Keep
internal class RawConnectionManagerFactoryImpl : RawConnectionManagerBuilder {
    override fun build(): RawConnectionManager {
        return RawConnectionManagerImpl
    }
}
