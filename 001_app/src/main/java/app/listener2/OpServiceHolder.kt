/*
 * Function object that resolves the FusionSession from the service container's root scope on each
 * call. It throws DefinitionException when none is registered.
 */
package app.listener2

import app.di3.ServiceContainer
import app.fusion.FusionSession
import di.definition.DefinitionException

object OpServiceHolder : () -> FusionSession {
    override fun invoke(): FusionSession {
        val obj =
            ServiceContainer.registry.rootScope.resolve(
                FusionSession::class.java
            )

        // Fail fast if the service can't be found.
        return obj ?: throw DefinitionException("can not resolve class: " + FusionSession::class.java.name)
    }
}
