/*
 * Wraps the DataBusRouter resolved from the registry's container in a DataBusRouterWrapper.
 */
package app.di2

import app.di3.ComponentRegistry
import kotlin.Function1
import com.oplus.peldato.datatrans.dbr.DataBusRouter
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper

object DbrServiceFactory : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any {
    val db = p1.container.resolve(DataBusRouter::class.java) as? DataBusRouter
    // The safe cast gives null for a missing or wrongly typed registration, and this check turns
    // either case into an IllegalStateException.
    check(db != null) { "can not get the instance: ${DataBusRouter::class.java}[COMPONENT]" }
    return DataBusRouterWrapper(db)
  }
}
