/*
 * Fetches the MatterRequestDispatcher registered in the container whenever invoke is called.
 * ComponentRegistry resolves it ninth while building its list.
 */
package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import com.oplus.peldato.plugin.MatterRequestDispatcher
import kotlin.jvm.internal.Lambda

class MatterRequestDispatcherResolver() : Lambda<MatterRequestDispatcher>(0), Function0<MatterRequestDispatcher> {
  override fun invoke(): MatterRequestDispatcher  {
      var dispatcher = ServiceContainer.context.registry.resolve(MatterRequestDispatcher::class.java)
      if (dispatcher == null) throw DefinitionException("can not resolve class: ${MatterRequestDispatcher::class.java.name}")
      return dispatcher
  }
  companion object {
    /**
     * This instance is shared and stateless, so each call depends only on what the registry holds
     * at that moment.
     */
    val instance: MatterRequestDispatcherResolver = MatterRequestDispatcherResolver()
  }
}
