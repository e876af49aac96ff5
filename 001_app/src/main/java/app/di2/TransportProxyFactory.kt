/*
 * Wraps the TransportDelegate resolved from the registry's container in a new TransportProxy.
 */
package app.di2

import app.di3.ComponentRegistry
import kotlin.Function1
import transport.TransportDelegate
import transport.TransportProxy

object TransportProxyFactory : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any {
    val transportDelegate = p1.container.resolve(TransportDelegate::class.java) as? TransportDelegate
    // The safe cast gives null for a missing or wrongly typed registration, and this check turns
    // either case into an IllegalStateException.
    check(transportDelegate != null) { "can not get the instance: ${TransportDelegate::class.java}[COMPONENT]" }
    return TransportProxy(transportDelegate)
  }
}
