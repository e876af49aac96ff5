/*
 * Returns the idBytes of the DeviceMgrWrapper that keyLazy resolves from the service container's
 * registry; if none is registered, the lookup throws DefinitionException.
 */
package security.keys

import app.codec.CommonUtils
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException

object KeyHolder {
    private val keyLazy = CommonUtils.lazyInit{
        ServiceContainer.container.registry.getOrNull(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }

    fun getKey(): ByteArray {
        return keyLazy.value.idBytes
    }
}
