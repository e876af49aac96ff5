/*
 * File-private lambda that resolves ConflictProcessorDelegate. It throws DefinitionException
 * instead of returning null.
 */
package connection

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair2.ConflictProcessorDelegate

private val CoordinatorServiceResolver = {
    ServiceContainer.registry.resolver.resolve(ConflictProcessorDelegate::class.java) ?: throw DefinitionException("can not resolve class: ${ConflictProcessorDelegate::class.java.name}")
}
