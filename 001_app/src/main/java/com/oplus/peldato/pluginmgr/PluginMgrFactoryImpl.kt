/*
 * Keep-annotated factory for the plugin module: build makes a PluginManagerImpl from the
 * container's Context, and createInitiator returns a new OmsPluginInitializer.
 */
package com.oplus.peldato.pluginmgr

import androidx.annotation.Keep
import app.codec.CommonUtils
import com.oplus.peldato.plugin.PluginDelegate
import com.oplus.peldato.plugin.PluginFactory
import com.oplus.peldato.plugin.PluginInitiator
import install.OmsPluginInitializer
import install.PluginManagerImpl

/**
 * plugin模块的构建类
 */
@Keep
class PluginMgrFactoryImpl : PluginFactory {
    override fun build(): PluginDelegate {
        // The context is a delegated property backed by CommonUtils.lazyInit over ContextProvider,
        // so building PluginManagerImpl needs the container to hold a Context.
        val context by CommonUtils.lazyInit(ContextProvider)
        return PluginManagerImpl(context)
    }

    override fun createInitiator(): PluginInitiator {
        return OmsPluginInitializer()
    }
}
