/*
 * Supplies a RemoteResultWrapper as a no-argument function: each invoke looks it up in the service
 * container registry and throws DefinitionException when the lookup returns null.
 */
package app.bridge

import app.di3.ServiceContainer
import nfc5.RemoteResultWrapper
import kotlin.Function0 as a_2
import di.definition.DefinitionException

object SrResolver : a_2<RemoteResultWrapper> {
    override fun invoke(): RemoteResultWrapper {
        return ServiceContainer.registry.resolver.resolve(RemoteResultWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: ${RemoteResultWrapper::class.java.name}")
    }
}
