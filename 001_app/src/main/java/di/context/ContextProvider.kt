/*
 * Returns the Context registered in the service container's registry when invoked, and throws
 * DefinitionException if none is registered; the companion holds one shared instance.
 */
package di.context

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

class ContextProvider : () -> Any {
  override fun invoke(): Any {
    return ServiceContainer.container.registry.resolve(Context::class.java) ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
  }
  companion object {
    val instance = ContextProvider()
  }
}
