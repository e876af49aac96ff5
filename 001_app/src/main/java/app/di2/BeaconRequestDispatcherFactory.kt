package app.di2

import androidx.datastore.preferences.protobuf.a_2
import app.di3.ComponentRegistry
import app.dispatch.BatchRequestBase
import beacon2.BeaconRequestDispatcher

class BeaconRequestDispatcherFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // BatchRequestBase is resolved with as?, so an absent or mistyped entry is reported via
        // a_2.f along with its type.
        val dependency = registry.container.resolve(BatchRequestBase::class.java) as? BatchRequestBase
        dependency ?: a_2.f(BatchRequestBase::class.java, "can not get the instance: ", "[COMPONENT]")
        return BeaconRequestDispatcher(dependency)
    }

    companion object {
        val instance = BeaconRequestDispatcherFactory()
    }
}
