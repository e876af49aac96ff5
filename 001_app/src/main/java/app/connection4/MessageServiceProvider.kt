/*
 * Supplies the DeviceMgrWrapper registered in ServiceContainer as a function object.
 */
package app.connection4

import app.di3.ServiceContainer
import app.devicemgr.DeviceMgrWrapper
import di.definition.DefinitionException

/**
 * Provider function for [DeviceMgrWrapper].
 */
object MessageServiceProvider : () -> DeviceMgrWrapper {

  override fun invoke(): DeviceMgrWrapper {
    // Resolves from the registry on every call and keeps nothing; a missing registration throws
    // DefinitionException naming the class.
    return ServiceContainer.registry.resolveOrNull(DeviceMgrWrapper::class.java)
      ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
  }
}
