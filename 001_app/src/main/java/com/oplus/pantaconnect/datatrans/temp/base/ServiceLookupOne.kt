/*
 * Resolves the DataBusSessionHolder from the service container when invoked and throws
 * DefinitionException if the container returns null for it.
 */
package com.oplus.pantaconnect.datatrans.temp.base

import app.di3.ServiceContainer
import app.databus.DataBusSessionHolder
import di.definition.DefinitionException

internal object ServiceLookupOne: () -> (Any) {
    override fun invoke(): Any {
        return ServiceContainer.registry.resolver.resolve(DataBusSessionHolder::class.java)
            ?: throw DefinitionException("can not resolve class: ${DataBusSessionHolder::class.java.name}")
    }
}
