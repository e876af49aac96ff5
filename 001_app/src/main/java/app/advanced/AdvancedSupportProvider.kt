/*
 * Holds a lazily resolved Android Context from the service container, which throws
 * DefinitionException on first use if none is registered.
 */
package app.advanced

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer
import plugin.PrefixedLogger

internal class AdvancedSupportProvider{
    companion object{
        val logger = PrefixedLogger("pluginV2Track", "AdvancedSupportProvider")

        @JvmStatic
        val contextProvider = lazy {
            ServiceContainer.core.definitions.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
    }
}
