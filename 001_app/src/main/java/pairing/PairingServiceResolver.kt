/*
 * Supplies the KscRepository from the application's service container as an untyped factory, so
 * callers must cast the result. It throws DefinitionException when the registry cannot resolve it.
 */
package pairing

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.KscRepository

class PairingServiceResolver : () -> Any {

    override fun invoke(): Any {
        // look up the repository in the application's service container
        return ServiceContainer.instance.container.registry.resolve(KscRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + KscRepository::class.java.name)
    }

    companion object {
        val instance = PairingServiceResolver()
    }
}
