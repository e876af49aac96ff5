/*
 * Resolves the FusionSession from the registry's container and wraps it in a new
 * ExtensionDiscovery on every invoke call. A failed lookup is reported before construction.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import discovery.usecase.ExtensionDiscovery
import app.fusion.FusionSession

object ExtensionDiscoveryProvider : (ComponentRegistry) -> ExtensionDiscovery {

    override operator fun invoke(registry: ComponentRegistry): ExtensionDiscovery {
        val obj = registry.container.resolve(FusionSession::class.java)
        // A wrong-type result becomes null here, just like an absent one.
        val instance = obj as? FusionSession
        if(instance == null) {
            SharedSteps.failMissingComponent(FusionSession::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // A null that survives the failure call makes the !! throw NullPointerException.
        return ExtensionDiscovery(instance!!)
    }
}
