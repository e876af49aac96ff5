/*
 * Resolves AccountInfo from the service container on every invoke, throwing DefinitionException
 * with the class name when nothing is registered.
 */
package app.senseless

import account2.AccountInfo
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ConnectionStateServiceResolver : Function0<AccountInfo> {
  override operator fun invoke(): AccountInfo =
    ServiceContainer.container.registry.getOrNull(AccountInfo::class.java)
      ?: throw DefinitionException("can not resolve class: ${AccountInfo::class.java.name}")
}
