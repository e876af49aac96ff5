/*
 * Resolves the registered DeviceFeatureReader on each call and throws DefinitionException when it
 * is missing. It can serve as a lazy initializer.
 */
package app.filter2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader

object DeviceConfigLookup : () -> DeviceFeatureReader {
    override fun invoke(): DeviceFeatureReader {
        return ServiceContainer.context.registry.find(DeviceFeatureReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
    }
}
