/*
 * Looks up the registered RequestDispatcherAdapter from the container. ComponentRegistry resolves
 * it first, so a missing registration fails before any other dispatcher is looked up.
 */
package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import connection.RequestDispatcherAdapter
import kotlin.jvm.internal.Lambda

class RequestDispatcherAdapterResolver() : Lambda<RequestDispatcherAdapter>(0), Function0<RequestDispatcherAdapter> {
  override fun invoke(): RequestDispatcherAdapter  {
      var dispatcher = ServiceContainer.context.registry.resolve(RequestDispatcherAdapter::class.java)
      if (dispatcher == null) throw DefinitionException("can not resolve class: ${RequestDispatcherAdapter::class.java.name}")
      return dispatcher
  }
  companion object {
    /**
     * One stateless instance serves every caller.
     */
    val instance: RequestDispatcherAdapterResolver = RequestDispatcherAdapterResolver()
  }
}
