package app.di2

import app.di3.ComponentRegistry
import app.psm.ConnectionEngine
import app.psm.ConnectionHandle

/**
 * 工厂：提供 [ConnectionHandle]。
 */
class DiscoveryComponentFactory : (ComponentRegistry) -> Any {

    override fun invoke(registry: ComponentRegistry): Any {
        // A null or mismatched resolution makes the safe cast null. SharedSteps.failMissingComponent then receives the class
        // and message before construction.
        val engine = registry.resolver.resolve(ConnectionEngine::class.java) as? ConnectionEngine
        if (engine == null) {
            androidx.datastore.preferences.protobuf.SharedSteps.failMissingComponent(
                ConnectionEngine::class.java, "can not get the instance: ", "[COMPONENT]"
            )
        }
        return ConnectionHandle(engine)
    }
}
