/*
 * Supplies the DispatcherProxy registered in the container and throws when no registration exists.
 * ComponentRegistry resolves it fourth and stores it as a ServiceBridgeApi.
 */
package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import com.oplus.peldato.datatrans.dbs.DispatcherProxy
import kotlin.jvm.internal.Lambda

class DispatcherProxyResolver() : Lambda<DispatcherProxy>(0), Function0<DispatcherProxy> {
  override fun invoke(): DispatcherProxy  {
      var dispatcher = ServiceContainer.context.registry.resolve(DispatcherProxy::class.java)
      if (dispatcher == null) throw DefinitionException("can not resolve class: ${DispatcherProxy::class.java.name}")
      // The value is non-null here because the null case already threw.
      return dispatcher
  }
  companion object {
    val instance: DispatcherProxyResolver = DispatcherProxyResolver()
  }
}
