/*
 * When invoked, resolves EnhancementSwitchProxy from the shared ServiceContainer registry, or
 * throws DefinitionException with the class name if none is registered; being a function object,
 * it can be passed to lazy().
 */
package com.oplus.peldato.settingslib.provider

import di.definition.DefinitionException
import app.di3.ServiceContainer
import settingswitch.EnhancementSwitchProxy

object EnhancementProxyLookup: () -> EnhancementSwitchProxy {

    override fun invoke(): EnhancementSwitchProxy {
        return ServiceContainer.instance.container.registry.resolve(EnhancementSwitchProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + EnhancementSwitchProxy::class.java.name)
    }
}
