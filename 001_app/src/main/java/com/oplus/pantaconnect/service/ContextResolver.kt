/*
 * Looks up the app Context in the root service container on each call and throws
 * DefinitionException when none is registered.
 */
package com.oplus.pantaconnect.service

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal class ContextResolver : () -> Context {
    override fun invoke(): Context {
        return ServiceContainer.root.registry.resolve<Context>(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    companion object {
        /**
         * Shared instance, used as a lazy initializer.
         */
        val instance = ContextResolver()
    }
}
