/*
 * Fetches the DeviceMgrWrapper from the shared service container on every invocation and hands it
 * back typed only as Any.
 */
package deviceid

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object CoreServiceResolver : () -> Any {
    override fun invoke(): Any {
        val wrapper = ServiceContainer.INSTANCE.registry.resolver.resolve(DeviceMgrWrapper::class.java)
        // A missing registration throws DefinitionException, so callers never receive null.
        return wrapper ?: throw DefinitionException("can not resolve class: ${DeviceMgrWrapper::class.java.name}")
    }
}
