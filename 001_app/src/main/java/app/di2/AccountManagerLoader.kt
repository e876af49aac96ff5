/*
 * Builds the account client by loading an AccountClientBuilder implementation by class name
 * through the bundle's class loader and then calling its build method.
 */
package app.di2

import account2.AccountClientBuilder
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import kotlin.Function1

class AccountManagerLoader(
  val container: ComponentBundle,
) : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any? {
    val classLoader = container.javaClass.classLoader
    val builder = classLoader?.let {
      ClassInstantiator.loadInstance(
        AccountClientBuilder::class.java,
        it, "com.oplus.peldato.account.AccountManagerFactoryImpl"
      )
    }
    // A null builder gives a null result rather than an error.
    return builder?.build()
  }
}
