/*
 * When invoked, it looks up the AssetResourceRepository in the ServiceContainer registry and
 * throws DefinitionException naming the class if none is registered.
 */
package discovery.output

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.AssetResourceRepository

internal object DeviceIdServiceResolver : () -> Any {
    override fun invoke(): Any {
        val type = AssetResourceRepository::class.java
        return ServiceContainer.context.registry.find(type)
            ?: throw DefinitionException("can not resolve class: ".plus(type.name))
    }
}
