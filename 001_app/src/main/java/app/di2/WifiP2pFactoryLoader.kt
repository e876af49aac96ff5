/*
 * Returns a WifiP2pFactory implementation loaded by class name through the bundle's class loader,
 * and calls no build method on it.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import kotlin.Function1
import com.oplus.peldato.net.wifi.p2p.WifiP2pFactory

class WifiP2pFactoryLoader(
  val container: ComponentBundle,
) : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any? {
    val classLoader = container.javaClass.classLoader
    // This is null when the bundle's class reports no class loader, as Java does for classes from
    // the bootstrap loader.
    return classLoader?.let {
      ClassInstantiator.loadInstance(
        WifiP2pFactory::class.java,
        it, "com.oplus.peldato.net.wifi.p2p.WifiP2pFactoryImpl"
      )
    }
  }
}
