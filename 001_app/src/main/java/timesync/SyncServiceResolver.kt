/*
 * Resolves the ConfigHolder from the service container when invoked, throwing DefinitionException
 * if none is registered; one shared instance serves as a lazy initializer.
 */
package timesync

import app.di3.ServiceContainer
import app.timesync.ConfigHolder
import di.definition.DefinitionException

class SyncServiceResolver : Function0<Any> {

    override fun invoke(): Any = ServiceContainer.scope.registry.resolve(ConfigHolder::class.java)
        ?: throw DefinitionException("can not resolve class: " + ConfigHolder::class.java.name)


    companion object {
        val instance = SyncServiceResolver()
    }
}
