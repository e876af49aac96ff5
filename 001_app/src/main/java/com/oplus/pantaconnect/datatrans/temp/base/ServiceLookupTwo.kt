/*
 * Resolves the SystemSettingsReader from the service container when invoked and throws
 * DefinitionException if the container returns null for it.
 */
package com.oplus.pantaconnect.datatrans.temp.base

import di.definition.DefinitionException
import app.di3.ServiceContainer
import peldato.config.SystemSettingsReader

internal object ServiceLookupTwo: () -> (Any) {
    override fun invoke(): Any {
        return ServiceContainer.registry.resolver.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
    }
}
