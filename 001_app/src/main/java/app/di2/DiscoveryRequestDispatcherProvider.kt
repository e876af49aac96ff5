package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.HeartbeatBuilder
import androidx.datastore.preferences.protobuf.SharedSteps
import discovery.usecase.DiscoveryRequestDispatcher
import app.dispatch.HeartbeatRequestBase

/**
 * Provides an instance of DiscoveryRequestDispatcher using the dependency injection framework.
 * This class utilizes ClassInstantiator to dynamically load the implementation of HeartbeatBuilder
 * and leverages it to build the DiscoveryRequestDispatcher instance.
 *
 * @param scope The ComponentBundle whose class loader loads the factory implementation.
 */
internal class DiscoveryRequestDispatcherProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> HeartbeatRequestBase? {
    /**
     * Yields null rather than an exception of its own when the class loader or the loaded factory
     * is missing.
     */
    override fun invoke(registry: ComponentRegistry): HeartbeatRequestBase? {
        val loader = scope.javaClass.classLoader
        val factory = loader?.let {
            // The named class must implement HeartbeatBuilder, and its build result is the
            // dispatcher returned here.
            ClassInstantiator.loadInstance(
                HeartbeatBuilder::class.java, it,
                "com.oplus.pantaconnect.discovery.entry.DiscoveryRequestDispatcherFactoryImpl"
            )
        }
        return factory?.build()
    }
}

/** Builds the DiscoveryRequestDispatcher over the registered HeartbeatRequestBase. */
object DiscoveryRequestDispatcherDefinition : (ComponentRegistry) -> DiscoveryRequestDispatcher {

    override operator fun invoke(registry: ComponentRegistry): DiscoveryRequestDispatcher {
        val obj = registry.container.resolve(HeartbeatRequestBase::class.java)
        val instance = obj as? HeartbeatRequestBase
        if(instance == null) {
            SharedSteps.failMissingComponent(HeartbeatRequestBase::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // Needs a non-null HeartbeatRequestBase, so anything else stops at the !! before a
        // dispatcher is built.
        return DiscoveryRequestDispatcher(instance!!)
    }
}
