/*
 * Resolves the Android Context from the service container's registry scope on each call, and
 * throws DefinitionException with the class name when none is registered.
 */
package com.oplus.peldato.pluginmgr.ipc

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Resolves the Context from the service container
 */
internal object ConnectivityContextProvider : () -> Context {
    override fun invoke() =
        ServiceContainer.registry.scope.resolve(Context::class.java) ?: throw DefinitionException(
            "can not resolve class: ${Context::class.java.name}")
}
