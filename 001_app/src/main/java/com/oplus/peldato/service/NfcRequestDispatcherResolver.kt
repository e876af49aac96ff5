/*
 * Resolves the NfcRequestDispatcher from the container registry and throws if it is absent.
 * ComponentRegistry reads it tenth.
 */
package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import kotlin.jvm.internal.Lambda
import nfc5.NfcRequestDispatcher

class NfcRequestDispatcherResolver() : Lambda<NfcRequestDispatcher>(0), Function0<NfcRequestDispatcher> {
  override fun invoke(): NfcRequestDispatcher  {
      var dispatcher = ServiceContainer.context.registry.resolve(NfcRequestDispatcher::class.java)
      // Failing here stops ComponentRegistry's construction before the beacon entry is resolved.
      if (dispatcher == null) throw DefinitionException("can not resolve class: ${NfcRequestDispatcher::class.java.name}")
      return dispatcher
  }
  companion object {
    val instance: NfcRequestDispatcherResolver = NfcRequestDispatcherResolver()
  }
}
