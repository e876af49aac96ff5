/*
 * Acts as a no-argument factory for RemoteResultWrapper from the application registry, throwing
 * DefinitionException when no definition resolves.
 */
package app.connection.server

import app.di3.ServiceContainer
import di.definition.DefinitionException
import nfc5.RemoteResultWrapper

object SrServiceResolver : (() -> RemoteResultWrapper) {

    override fun invoke(): RemoteResultWrapper {
        return ServiceContainer.application.registry.resolve(RemoteResultWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + RemoteResultWrapper::class.java.name)
    }
}
