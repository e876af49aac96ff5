/*
 * Looks up ConflictProcessorDelegate in the root service registry on every call, and throws
 * DefinitionException instead of returning null when it is missing.
 */
package connection.scp

import di.definition.DefinitionException
import app.di3.ServiceContainer
import pair2.ConflictProcessorDelegate

internal object ResolveCommonDataService : () -> ConflictProcessorDelegate {
    override fun invoke(): ConflictProcessorDelegate =
        ServiceContainer.root.registry.resolve(ConflictProcessorDelegate::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConflictProcessorDelegate::class.java.name)
}
