/*
 * Builds the UI request dispatcher by loading an ErrorBuilder implementation by class name through
 * the bundle's class loader and then calling its build method.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.ErrorBuilder
import kotlin.Function1

class UiRequestDispatcherLoader(
  val container: ComponentBundle,
) : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any? {
    val classLoader = container.javaClass.classLoader
    val factory = classLoader?.let {
      ClassInstantiator.loadInstance(
        ErrorBuilder::class.java,
        it, "com.oplus.peldato.appcore.UiRequestDispatcherFactoryImpl"
      )
    }
    // A null factory gives a null result rather than an error.
    return factory?.build()
  }
}
