/*
 * Returns a new ConnectionCoordinatorProxy on each invoke, built around the ConnectionCoordinator
 * resolved from the container, so the caller gets the proxy and not the coordinator.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorProxy

class ConnectionManagerFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // Missing and wrongly typed ConnectionCoordinator results are treated alike by as? and
        // handed to SharedSteps.failMissingComponent.
        val dependency = registry.container.resolve(ConnectionCoordinator::class.java) as? ConnectionCoordinator
        // The next line uses dependency as non-null, which compiles only if failMissingComponent
        // returns Nothing, so this branch never completes normally.
        dependency ?: SharedSteps.failMissingComponent(ConnectionCoordinator::class.java, "can not get the instance: ", "[COMPONENT]")
        return ConnectionCoordinatorProxy(dependency)
    }

    companion object {
        val instance = ConnectionManagerFactory()
    }
}
