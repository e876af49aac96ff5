/*
 * Produces an Authenticator in two steps: it loads an AuthenticatorFactory implementation by class
 * name through the bundle's class loader, then builds the Authenticator with the Context resolved
 * from the registry's container.
 */
package app.di2

import android.content.Context
import app.auth.AuthenticatorFactory
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import kotlin.Function1
import di.definition.DefinitionException

class OcsLoader(
  val container: ComponentBundle,
) : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any? {
    val classLoader = container.javaClass.classLoader
    val factory = classLoader?.let {
      ClassInstantiator.loadInstance(
        AuthenticatorFactory::class.java,
        it, "com.oplus.peldato.ocs.OcsFactoryImpl"
      )
    }
    // A null factory gives a null authenticator, and in that case no Context is looked up.
    val authenticator = if (factory == null) {
      null
    } else {
      val context = p1.container.resolve(Context::class.java)
      // The Context becomes mandatory only after a factory is found, and its absence throws
      // DefinitionException rather than giving a null result.
      context ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
      factory.build(context)
    }
    return authenticator
  }
}
