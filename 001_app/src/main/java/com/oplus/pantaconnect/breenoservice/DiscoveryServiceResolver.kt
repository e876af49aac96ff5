/*
 * Factory that returns the DeviceMgrWrapper held by the service container's registry. If nothing
 * is registered, it throws a DefinitionException with the fully qualified class name.
 */
package com.oplus.pantaconnect.breenoservice

import di.definition.DefinitionException
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer

object DiscoveryServiceResolver : Function0<Any> {

    override fun invoke(): Any {
        return (ServiceContainer.instance.registry.resolver.resolve(
            DeviceMgrWrapper::class.java
        ) ?: throw DefinitionException(
            "can not resolve class: ${DeviceMgrWrapper::class.java.name}"))
    }
}
