/*
 * The imported name is an alias for TransportRequestDispatcher, so both the lookup and the error
 * message use that class. ComponentRegistry resolves it fifth.
 */
package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import datatrans.transport.TransportRequestDispatcher as NullableTransportDispatcher
import kotlin.jvm.internal.Lambda

class NullableTransportDispatcherResolver() : Lambda<NullableTransportDispatcher>(0), Function0<NullableTransportDispatcher> {
  override fun invoke(): NullableTransportDispatcher  {
      var dispatcher = ServiceContainer.context.registry.resolve(NullableTransportDispatcher::class.java)
      // A null lookup throws, so invoke's result is never null even though the alias is named
      // Nullable.
      if (dispatcher == null) throw DefinitionException("can not resolve class: ${NullableTransportDispatcher::class.java.name}")
      return dispatcher
  }
  companion object {
    val instance: NullableTransportDispatcherResolver = NullableTransportDispatcherResolver()
  }
}
