/*
 * The same pattern for KscRepository: lazy invokes this function object to fetch the repository
 * from the container.
 */
package pairing

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.KscRepository

/**
 * 从 [ServiceContainer] 解析 [KscRepository]，未注册时抛出 [DefinitionException]。
 */
object ResolveKeyService : () -> KscRepository {
  /**
   * Queries the registry on every call, so any caching is left to the caller.
   */
  override operator fun invoke(): KscRepository =
    ServiceContainer.context.registry.find(KscRepository::class.java)
      ?: throw DefinitionException("can not resolve class: " + KscRepository::class.java.name)
}
