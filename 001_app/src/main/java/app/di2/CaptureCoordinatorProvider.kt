/*
 * Builds a CaptureCoordinator from the registry's CaptureManager and fails at once if none is
 * registered.
 */
package app.di2

import capture.CaptureCoordinator
import app.config.builder.CaptureManager
import di.definition.DefinitionException
import app.di3.ComponentRegistry

object CaptureCoordinatorProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(CaptureManager::class.java)
        // Only null is tested here, with no type check. A null throws DefinitionException with
        // "can not resolve class: " plus CaptureManager's fully qualified name, rather than using
        // SharedSteps.failMissingComponent.
        val captureManager: CaptureManager = if (resolved != null) {
            resolved
        } else {
            throw DefinitionException("can not resolve class: ${CaptureManager::class.java.name}")
        }

        val coordinator = CaptureCoordinator(
            captureManager = captureManager
        )

        return coordinator
    }
}
