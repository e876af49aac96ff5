package app.di2

import androidx.datastore.preferences.protobuf.a_2
import app.di3.ComponentRegistry
import discovery.usecase.DiscoveryRequestDispatcher
import app.dispatch.HeartbeatRequestBase

object DiscoveryRequestDispatcherProvider : (ComponentRegistry) -> DiscoveryRequestDispatcher {

    override operator fun invoke(registry: ComponentRegistry): DiscoveryRequestDispatcher {
        val obj = registry.container.resolve(HeartbeatRequestBase::class.java)
        val instance = obj as? HeartbeatRequestBase
        if(instance == null) {
            a_2.f(HeartbeatRequestBase::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // Needs a non-null HeartbeatRequestBase, so anything else stops at the !! before a
        // dispatcher is built.
        return DiscoveryRequestDispatcher(instance!!)
    }
}
