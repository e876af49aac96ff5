/*
 * Gives the settings-switch ProviderFactory concrete implementations, creating a new instance on
 * every call with no caching or shared state. Only the search proxy uses the Context it is passed.
 * @Keep keeps the class from being removed or renamed by code shrinking.
 */
package com.oplus.peldato.appcore.settingswitch.id

import android.content.Context
import androidx.annotation.Keep
import app.discovery.search.DiscoverySearchInfoProvider
import app.quickconnect.QuickConnectFeature
import host.PluginState
import quickconnect.QuickConnectManager
import search.SearchProviderProxy
import settingswitch.ProviderFactory
import settingswitch.ProviderResult

@Keep
class ProviderFactoryImpl : ProviderFactory {
    override fun buildEnhancementServiceProvider(context: Context): ProviderResult {
        return QuickConnectManager()
    }

    override fun buildQuickDeviceConnectProvider(context: Context): PluginState {
        return QuickConnectFeature()
    }

    override fun buildSearchProviderProxy(context: Context): SearchProviderProxy {
        return DiscoverySearchInfoProvider(context)
    }
}
