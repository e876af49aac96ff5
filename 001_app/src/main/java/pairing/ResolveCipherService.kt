/*
 * A no-argument function object, passed to lazy so that AccountKeyRepository is looked up in the
 * container only on first use.
 */
package pairing

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.AccountKeyRepository

/**
 * 从 [ServiceContainer] 解析 [AccountKeyRepository]，未注册时抛出 [DefinitionException]。
 */
object ResolveCipherService : () -> AccountKeyRepository {
  /**
   * A null lookup throws; lazy then stays unset and retries on the next access.
   */
  override operator fun invoke(): AccountKeyRepository =
    ServiceContainer.context.registry.find(AccountKeyRepository::class.java)
      ?: throw DefinitionException("can not resolve class: " + AccountKeyRepository::class.java.name)
}
