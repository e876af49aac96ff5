/*
 * Resolves RemoteResultWrapper from the container registry on each invocation. Throws
 * DefinitionException carrying the class name when resolution yields null.
 */
package app.accessory.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import nfc5.RemoteResultWrapper

internal object ConnectionServiceLookupAlt : () -> Any {
    override fun invoke(): RemoteResultWrapper =
        ServiceContainer.container.registry.resolve(RemoteResultWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + RemoteResultWrapper::class.java.name)
}
