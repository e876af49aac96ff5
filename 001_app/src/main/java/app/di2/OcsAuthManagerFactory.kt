/*
 * Wraps the Authenticator resolved from the registry's container in a new OcsAuthManager.
 */
package app.di2

import app.auth.Authenticator
import app.auth.OcsAuthManager
import app.di3.ComponentRegistry
import kotlin.Function1

object OcsAuthManagerFactory : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any {
    val authenticator = p1.container.resolve(Authenticator::class.java) as? Authenticator
    // The safe cast makes a missing or wrongly typed registration null, and this check reports it
    // as an IllegalStateException.
    check(authenticator != null) { "can not get the instance: ${Authenticator::class.java}[COMPONENT]" }
    return OcsAuthManager(authenticator)
  }
}
