/*
 * Looks up the PluginManager in the root service container on every call and throws
 * DefinitionException when it is missing. The declared return type is Any, so callers must cast
 * the result.
 */
package com.oplus.pantaconnect.service

import com.oplus.peldato.plugin.PluginManager
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal class PluginServiceResolver : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.root.registry.resolve<PluginManager>(PluginManager::class.java)
            ?: throw DefinitionException("can not resolve class: " + PluginManager::class.java.name)
    }

    companion object {
        val instance = PluginServiceResolver()
    }
}
