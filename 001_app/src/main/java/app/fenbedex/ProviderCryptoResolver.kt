/*
 * Resolves the provider's Ukey2Gateway from the service registry on every call. If nothing is
 * registered, it throws DefinitionException.
 */
package app.fenbedex

import app.di3.ServiceContainer
import app.ukey2.Ukey2Gateway
import di.definition.DefinitionException

internal object ProviderCryptoResolver : () -> Ukey2Gateway {
    override fun invoke(): Ukey2Gateway {
        return ServiceContainer.instance.context.registry.resolve(Ukey2Gateway::class.java)
            ?: throw DefinitionException("can not resolve class: " + Ukey2Gateway::class.java.name)
    }
}
