/*
 * Supplies ScpManager as the RawSession; build returns the same single instance on every call, not
 * a new session.
 */
package com.oplus.pantaconnect.scp

import androidx.annotation.Keep
import connection.raw.RawSession
import connection.raw.RawSessionBuilder
import scp.ScpManager

/**
 * 原始通信会话工厂实现
 */
@Keep
internal class ScpManagerFactoryImpl : RawSessionBuilder {
    override fun build(): RawSession {
        return ScpManager
    }
}
