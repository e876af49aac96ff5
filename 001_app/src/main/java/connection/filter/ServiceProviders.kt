/*
 * Holds process-wide lazies for DeviceFeatureReader and DeviceMgrWrapper, which
 * MultiScreenFeatureFilter reads. Each is resolved from the root registry on first access and
 * reused afterwards.
 */
package connection.filter

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader

internal object ServiceProviders {

    /**
     * If the lookup throws, lazy keeps no value and tries again on the next access.
     */
    val settingsLazy: Lazy<Any> =
        lazy {
            ServiceContainer.root.registry.find(DeviceFeatureReader::class.java)
                ?: throw DefinitionException("can not resolve class: ${DeviceFeatureReader::class.java.name}")
        }

    val deviceLazy: Lazy<Any> =
        lazy {
            ServiceContainer.root.registry.find(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: ${DeviceMgrWrapper::class.java.name}")
        }
}
