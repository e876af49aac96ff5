/*
 * A function object that returns the DeviceMgrWrapper resolved from the ServiceContainer registry,
 * and throws a DefinitionException naming the class when nothing resolves.
 */
package share.compat

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ServiceSupplier : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.instance.registry.resolver.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
}
