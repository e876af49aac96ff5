/*
 * Resolves the P2pGroup use case from the service container's registry and throws
 * DefinitionException naming the class when it is not registered.
 */
package connection.processor

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.usecase.P2pGroup as P2pGroupUseCase

fun ResolveP2pGroupUseCase(): P2pGroupUseCase =
    ServiceContainer.instance.context.registry.resolve(P2pGroupUseCase::class.java)
        ?: throw DefinitionException("can not resolve class: " + P2pGroupUseCase::class.java.name)
