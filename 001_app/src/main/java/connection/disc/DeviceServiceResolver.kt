/*
 * Resolves SystemSettingsReader, imported under the alias PeldaToServiceProxy, from the
 * ServiceContainer registry each time the function object is invoked.
 */
package connection.disc

import app.di3.ServiceContainer
import peldato.config.SystemSettingsReader as PeldaToServiceProxy
import di.definition.DefinitionException

/**
 * Lazy resolver for PeldaToServiceProxy.
 */
internal object DeviceServiceResolver : () -> PeldaToServiceProxy {
    override fun invoke(): PeldaToServiceProxy {
        // A null result from the registry becomes a DefinitionException that names the class.
        return ServiceContainer.context.registry.resolve(PeldaToServiceProxy::class.java) as PeldaToServiceProxy?
            ?: throw DefinitionException("can not resolve class: " + PeldaToServiceProxy::class.java.name)
    }
}
