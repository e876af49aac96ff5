/*
 * Resolves the seeker's Ukey2Handler from the service registry on every call. If nothing is
 * registered, it throws DefinitionException.
 */
package app.fenbedex

import app.di3.ServiceContainer
import app.ukey.Ukey2Handler
import di.definition.DefinitionException

internal object SeekerCryptoResolver : () -> Ukey2Handler {
    override fun invoke(): Ukey2Handler {
        return ServiceContainer.instance.context.registry.resolve(Ukey2Handler::class.java)
            ?: throw DefinitionException("can not resolve class: " + Ukey2Handler::class.java.name)
    }
}
