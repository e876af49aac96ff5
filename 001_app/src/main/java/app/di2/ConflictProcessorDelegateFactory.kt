package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import pair2.ConflictProcessorDelegate
import pair2.PairingStore

class ConflictProcessorDelegateFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // PairingStore is resolved with as?, so a missing entry and an entry of another type both
        // end in SharedSteps.failMissingComponent.
        val dependency = registry.container.resolve(PairingStore::class.java) as? PairingStore
        dependency ?: SharedSteps.failMissingComponent(PairingStore::class.java, "can not get the instance: ", "[COMPONENT]")
        return ConflictProcessorDelegate(dependency)
    }

    companion object {
        val instance = ConflictProcessorDelegateFactory()
    }
}
