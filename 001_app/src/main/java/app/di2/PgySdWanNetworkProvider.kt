/*
 * Wraps the IPgySdWanNetwork resolved from the registry's container in a new
 * PgySdWanNetworkManager on each invoke call. A failed lookup is reported through
 * failMissingComponent.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import com.oplus.peldato.pgy.action.PgySdWanNetworkManager
import com.oplus.peldato.pgy.base.IPgySdWanNetwork
import app.di3.ComponentRegistry

object PgySdWanNetworkProvider : (ComponentRegistry) -> PgySdWanNetworkManager {

    override operator fun invoke(registry: ComponentRegistry): PgySdWanNetworkManager {
        val obj = registry.container.resolve(IPgySdWanNetwork::class.java)
        // An absent network and a result of another type both become null here.
        val instance = obj as? IPgySdWanNetwork
        if(instance == null) {
            SharedSteps.failMissingComponent(IPgySdWanNetwork::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // If failMissingComponent returns, the !! throws NullPointerException before the manager
        // is built.
        return PgySdWanNetworkManager(instance!!)
    }
}
