/*
 * Wraps the StreamRequestBase resolved from the registry's container in a
 * RequestDispatcherAdapter.
 */
package app.di2

import app.di3.ComponentRegistry
import app.dispatch.StreamRequestBase
import kotlin.Function1
import connection.RequestDispatcherAdapter

object RequestDispatcherAdapterFactory : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any {
    val requestDispatcherDelegate = p1.container.resolve(StreamRequestBase::class.java) as? StreamRequestBase
    // Resolution goes by StreamRequestBase, and the safe cast turns a missing or wrongly typed
    // registration into null, which this check reports as an IllegalStateException.
    check(requestDispatcherDelegate != null) { "can not get the instance: ${StreamRequestBase::class.java}[COMPONENT]" }
    return RequestDispatcherAdapter(requestDispatcherDelegate)
  }
}
