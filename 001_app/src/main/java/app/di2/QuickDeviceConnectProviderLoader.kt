/*
 * Produces the quick device connect provider in two steps: it loads a ProviderFactory
 * implementation by class name through the bundle's class loader, then passes it the Context
 * resolved from the registry's container.
 */
package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import kotlin.Function1
import di.definition.DefinitionException
import settingswitch.ProviderFactory

class QuickDeviceConnectProviderLoader(
  val container: ComponentBundle,
) : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any? {
    val classLoader = container.javaClass.classLoader
    val factory = classLoader?.let {
      ClassInstantiator.loadInstance(
        ProviderFactory::class.java,
        it, "com.oplus.peldato.appcore.settingswitch.id.ProviderFactoryImpl"
      )
    }
    // A null factory, including when the bundle's class has no class loader, gives a null provider
    // without resolving any Context.
    val provider = if (factory == null) {
      null
    } else {
      val context = p1.container.resolve(Context::class.java)
      // The Context is required only once a factory exists, and a missing Context then throws
      // DefinitionException instead of returning null.
      context ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
      factory.buildQuickDeviceConnectProvider(context)
    }
    return provider
  }
}
