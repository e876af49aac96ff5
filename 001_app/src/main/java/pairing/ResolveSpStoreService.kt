/*
 * A function object that fetches SpDeviceIdRepository from the container; it is used lazily for
 * deriving and saving SP deviceIds.
 */
package pairing

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.SpDeviceIdRepository

/**
 * 从 [ServiceContainer] 解析 [SpDeviceIdRepository]，未注册时抛出 [DefinitionException]。
 */
object ResolveSpStoreService : () -> SpDeviceIdRepository {
  /**
   * There is no fallback instance, so an unregistered repository surfaces as a DefinitionException
   * carrying the class name.
   */
  override operator fun invoke(): SpDeviceIdRepository =
    ServiceContainer.context.registry.find(SpDeviceIdRepository::class.java)
      ?: throw DefinitionException("can not resolve class: " + SpDeviceIdRepository::class.java.name)
}
