/*
 * Returns the DeviceMgrWrapper from the ServiceContainer registry's resolver on every call,
 * throwing DefinitionException naming the class whenever the resolver yields null.
 */
package pairing

import app.di3.ServiceContainer
import app.devicemgr.DeviceMgrWrapper
import di.definition.DefinitionException

// resolve from ServiceContainer inner
object MessageServiceResolver : () -> DeviceMgrWrapper {
    override fun invoke(): DeviceMgrWrapper {
        return ServiceContainer
            .registry
            .resolver
            .resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: ${DeviceMgrWrapper::class.java.name}")
    }
}
