/*
 * Builds a DiscoveryQuery on top of the FusionSession resolved from the registry's container,
 * constructing a new query object each time it is invoked.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import discovery.usecase.DiscoveryQuery
import app.fusion.FusionSession

object DiscoveryQueryProvider : (ComponentRegistry) -> DiscoveryQuery {

    override operator fun invoke(registry: ComponentRegistry): DiscoveryQuery {
        val obj = registry.container.resolve(FusionSession::class.java)
        // Any lookup result that is not a FusionSession is treated here as missing.
        val instance = obj as? FusionSession
        if(instance == null) {
            SharedSteps.failMissingComponent(FusionSession::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // If failMissingComponent returns normally, the !! throws NullPointerException instead.
        return DiscoveryQuery(instance!!)
    }
}
