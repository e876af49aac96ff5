package settingswitch

import android.content.Context
import host.PluginState
import search.SearchProviderProxy

/**
 * Builds the settings-side providers; the container loads its implementation by class name.
 */
interface ProviderFactory {
    fun buildEnhancementServiceProvider(context: Context): ProviderResult

    fun buildQuickDeviceConnectProvider(context: Context): PluginState

    fun buildSearchProviderProxy(context: Context): SearchProviderProxy
}
