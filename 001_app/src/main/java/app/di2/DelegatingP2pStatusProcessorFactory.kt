package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import p2p.collision.DelegatingP2pStatusProcessor
import p2p.collision.P2pStatusProcessor

class DelegatingP2pStatusProcessorFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // The delegating wrapper takes the resolved P2pStatusProcessor, and as? folds missing and
        // wrongly typed entries into one SharedSteps.failMissingComponent path.
        val dependency = registry.container.resolve(P2pStatusProcessor::class.java) as? P2pStatusProcessor
        dependency ?: SharedSteps.failMissingComponent(P2pStatusProcessor::class.java, "can not get the instance: ", "[COMPONENT]")
        return DelegatingP2pStatusProcessor(dependency)
    }

    companion object {
        val instance = DelegatingP2pStatusProcessorFactory()
    }
}
