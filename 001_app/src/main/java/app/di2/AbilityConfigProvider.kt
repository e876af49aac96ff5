/*
 * Builds the ability config by loading a ConfigFactory implementation by class name through the
 * bundle's class loader and then asking that factory to build the config.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import kotlin.Function1
import config.api.ConfigFactory

class AbilityConfigProvider(
  val container: ComponentBundle,
) : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any? {
    val classLoader = container.javaClass.classLoader
    val factory = classLoader?.let {
      ClassInstantiator.loadInstance(
        ConfigFactory::class.java,
        it, "com.oplus.peldato.appcore.config.ConfigFactoryImpl"
      )
    }
    // A null factory gives a null result rather than an error.
    return factory?.buildAbilityConfig()
  }
}
