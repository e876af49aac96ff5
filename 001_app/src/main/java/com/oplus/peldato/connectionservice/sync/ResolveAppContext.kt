/*
 * Supplies the application Context on demand: invoking the shared singleton asks the service
 * container's resolver for Context and throws DefinitionException when nothing is registered.
 */
package com.oplus.peldato.connectionservice.sync

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal class ResolveAppContext private constructor() : () -> Any {
    override fun invoke() = ServiceContainer.registry.resolver.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")

    companion object {
        val instance = ResolveAppContext()
    }
}
