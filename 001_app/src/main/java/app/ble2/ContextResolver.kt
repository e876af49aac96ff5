/*
 * Resolves the Android Context from the service container's registry, throwing DefinitionException
 * when the lookup yields null.
 */
package app.ble2

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextResolver : () -> Any {
  override fun invoke(): Any =
      ServiceContainer.scope.registry.resolve(Context::class.java)
          ?: throw DefinitionException("can not resolve class: ".plus(Context::class.java.name))
}
