/*
 * When invoked, resolves StateHolder from the ServiceContainer registry, throwing
 * DefinitionException with the class name when nothing is registered.
 */
package com.oplus.peldato.settingslib.provider

import di.definition.DefinitionException
import host.StateHolder
import app.di3.ServiceContainer

object QuickDeviceConnectProxyLookup: () -> StateHolder {

    override fun invoke(): StateHolder {
        return ServiceContainer.instance.container.registry.resolve(StateHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + StateHolder::class.java.name)
    }
}
