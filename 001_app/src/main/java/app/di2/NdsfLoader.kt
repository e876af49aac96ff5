/*
 * Produces the service by first loading an NdsfFactory implementation by class name through the
 * bundle's class loader, then building it with the Context resolved from the registry's container.
 */
package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import kotlin.Function1
import di.definition.DefinitionException
import app.account.ndsf.NdsfFactory

class NdsfLoader(
  val container: ComponentBundle,
) : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any? {
    val classLoader = container.javaClass.classLoader
    val factory = classLoader?.let {
      ClassInstantiator.loadInstance(
        NdsfFactory::class.java,
        it, "com.oplus.peldato.ndsf.NdsfFactoryImpl"
      )
    }
    // Without a factory the result is null, and the Context is never resolved.
    val service = if (factory == null) {
      null
    } else {
      val context = p1.container.resolve(Context::class.java)
      // Once a factory exists, a missing Context throws DefinitionException instead of giving a
      // null service.
      context ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
      factory.build(context)
    }
    return service
  }
}
