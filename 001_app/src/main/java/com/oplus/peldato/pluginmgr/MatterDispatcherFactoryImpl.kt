/*
 * Keep-annotated factory whose build returns a new MatterRequestDispatcher as the BridgeContext on
 * every call.
 */
package com.oplus.peldato.pluginmgr

import androidx.annotation.Keep
import app.dispatch.BridgeContext
import app.dispatch.BridgeContextBuilder
import install.MatterRequestDispatcher

/**
 * 用于构造MatterRequestDispatcher的工厂类
 */
@Keep
class MatterDispatcherFactoryImpl : BridgeContextBuilder {
    override fun build():BridgeContext {
        return MatterRequestDispatcher()
    }
}
