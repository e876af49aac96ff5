/*
 * Resolves the AccountInfo registered in the service container's scope and returns it untyped, or
 * throws DefinitionException naming AccountInfo when it is not registered.
 */
package app.peldato.cloud

import account2.AccountInfo
import app.di3.ServiceContainer
import di.definition.DefinitionException

object GcServiceResolver : Function0<Any?> {
            override fun invoke(): Any? =
                ServiceContainer.scope.registry.getOrNull(AccountInfo::class.java)
                    ?: throw DefinitionException("can not resolve class: " + AccountInfo::class.java.name)
        }
