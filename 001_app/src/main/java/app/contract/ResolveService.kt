/*
 * Looks up the registered DeviceFeatureReader in the service container on each invocation,
 * throwing DefinitionException when the registry has none.
 */
package app.contract

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader

object ResolveService : () -> DeviceFeatureReader {
    override fun invoke(): DeviceFeatureReader =
        ServiceContainer.context.registry.getOrNull(DeviceFeatureReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
}
