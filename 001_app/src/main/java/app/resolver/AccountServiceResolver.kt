/*
 * Function object that resolves DeviceFeatureReader from the service container's registry on each
 * call; a missing registration throws DefinitionException naming the class.
 */
package app.resolver

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader

object AccountServiceResolver : () -> DeviceFeatureReader {
    override fun invoke(): DeviceFeatureReader {
        return ServiceContainer.instance.context.registry.resolve(DeviceFeatureReader::class.java) as DeviceFeatureReader?
            ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
    }
}
