/*
 * Process-wide singleton holding two volatile flags and two lazily resolved services, the settings
 * reader and PluginManager.
 */
package app.scan.filter

import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.peldato.plugin.PluginManager
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

/**
 * Holds two shared flags and the lazily resolved settings and plugin services.
 */
object ScanLazyHolder {

    /**
     * Volatile makes each single read or write of these flags visible across threads.
     */
    @Volatile
    var dozing = false

    @Volatile
    var bluetoothOn = false

    val scanLazy: Lazy<Any> = CommonUtils.lazyInit {
        ServiceContainer.registry.resolver.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
    }

    /**
     * Resolved on first access, where a null from the resolver surfaces as DefinitionException.
     */
    val pluginLazy: Lazy<Any> = CommonUtils.lazyInit {
        ServiceContainer.registry.resolver.resolve(PluginManager::class.java)
            ?: throw DefinitionException("can not resolve class: ${PluginManager::class.java.name}")
    }
}
