/*
 * Wraps the NdsfService resolved from the registry's container in a new Ndsf.
 */
package app.di2

import app.di3.ComponentRegistry
import kotlin.Function1
import app.account.ndsf.Ndsf
import app.account.ndsf.NdsfService

object NdsfWrapperFactory : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any {
    val ndsService = p1.container.resolve(NdsfService::class.java) as? NdsfService
    // A missing or wrongly typed registration becomes null through the safe cast and throws
    // IllegalStateException here.
    check(ndsService != null) { "can not get the instance: ${NdsfService::class.java}[COMPONENT]" }
    return Ndsf(ndsService)
  }
}
