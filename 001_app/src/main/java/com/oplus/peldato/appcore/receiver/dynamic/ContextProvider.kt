/*
 * Supplies a Context resolved from ServiceContainer's registry, and throws a DefinitionException
 * naming the Context class when nothing is registered.
 */
package com.oplus.peldato.appcore.receiver.dynamic

import android.content.Context

import app.di3.ServiceContainer

import di.definition.DefinitionException

internal object ContextProvider : () -> Context {

    override fun invoke(): Context =
        ServiceContainer.instance.core.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
