/*
 * Builds a ForwardingConnection around the ConnectionSession held by the registry's container.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import app.peer.ConnectionSession
import app.peer.ForwardingConnection

object ForwardingConnectionProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(ConnectionSession::class.java)
        // Null or a non-ConnectionSession value goes to SharedSteps.failMissingComponent.
        val session: ConnectionSession = if (resolved !is ConnectionSession) {
            SharedSteps.failMissingComponent(ConnectionSession::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val connection = ForwardingConnection(
            session
        )

        // The object holds no state, and each invocation returns a freshly constructed connection
        // with a non-null return type.
        return connection
    }
}
