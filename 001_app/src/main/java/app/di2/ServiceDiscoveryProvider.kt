/*
 * Builds a ServiceDiscovery2 over the FusionSession resolved from the registry's container,
 * creating a new instance on every invoke call.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import discovery.usecase.ServiceDiscovery2
import app.fusion.FusionSession

object ServiceDiscoveryProvider : (ComponentRegistry) -> ServiceDiscovery2 {

    override operator fun invoke(registry: ComponentRegistry): ServiceDiscovery2 {
        val obj = registry.container.resolve(FusionSession::class.java)
        // The safe cast turns a wrong-type lookup into null, which then takes the failure branch.
        val instance = obj as? FusionSession
        if(instance == null) {
            SharedSteps.failMissingComponent(FusionSession::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // If failMissingComponent returns, the !! throws NullPointerException here.
        return ServiceDiscovery2(instance!!)
    }
}
