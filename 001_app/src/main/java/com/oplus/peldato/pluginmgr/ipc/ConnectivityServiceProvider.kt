/*
 * Resolves DeviceTargetHolder from the service container's registry scope each time it is invoked,
 * and throws DefinitionException naming that class when the container cannot supply one.
 */
package com.oplus.peldato.pluginmgr.ipc

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.DeviceTargetHolder

/**
 * Provider of device target holder
 */
internal object ConnectivityServiceProvider : () -> DeviceTargetHolder {
    override fun invoke(): DeviceTargetHolder {
        return ServiceContainer.registry.scope.resolve(DeviceTargetHolder::class.java)
            ?: throw DefinitionException(
                "can not resolve class: ${DeviceTargetHolder::class.java.name}"
            )
    }
}
