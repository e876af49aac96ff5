/*
 * Looks up the Android Context in the service container's registry scope when invoked, and throws
 * DefinitionException naming the class when none is registered.
 */
package com.oplus.peldato.pluginmgr

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Resolves the Context from the service container
 */
internal object ContextProvider : () -> Context {
    override fun invoke() =
        ServiceContainer.registry.scope.resolve(Context::class.java) ?: throw DefinitionException(
            "can not resolve class: ${Context::class.java.name}")
}
