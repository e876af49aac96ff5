/*
 * Wraps the registry's DataBusSession in a new DataBusSessionHolder, passing it as the named
 * session argument.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.databus.DataBusSession
import app.databus.DataBusSessionHolder
import app.di3.ComponentRegistry

object DataBusSessionHolderProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(DataBusSession::class.java)
        // Null or a non-DataBusSession value goes to SharedSteps.failMissingComponent.
        val session: DataBusSession = if (resolved !is DataBusSession) {
            SharedSteps.failMissingComponent(DataBusSession::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val holder = DataBusSessionHolder(
            session = session
        )

        // Each call returns a new holder. The return type is non-null, unlike the function type's
        // Any?.
        return holder
    }
}
